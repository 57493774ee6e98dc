// Stand-in for BlackReflection's class lookup (top.niunaijun.blackreflection.utils.ClassUtil):
// classReady gives the real class that a mirror interface names with @BClassName.
package top.niunaijun.blackreflection.utils;

import top.niunaijun.blackreflection.annotation.BClassName;

public class ClassUtil {
    public static Class<?> classReady(Class<?> mirror) {
        BClassName name = mirror.getAnnotation(BClassName.class);
        if (name == null) {
            return mirror;
        }
        try {
            return Class.forName(name.value());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}

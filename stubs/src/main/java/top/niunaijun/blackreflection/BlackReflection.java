// Stand-in for BlackReflection's mirror factory (top.niunaijun.blackreflection.BlackReflection):
// create gives the mirror interface backed by an object, each call going to the object's method of
// the same name and argument count.
package top.niunaijun.blackreflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BlackReflection {
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> mirror, Object caller, boolean withException) {
        return (T) Proxy.newProxyInstance(mirror.getClassLoader(), new Class<?>[]{mirror}, (proxy, method, args) -> {
            int count = args == null ? 0 : args.length;
            for (Class<?> type = caller.getClass(); type != null; type = type.getSuperclass()) {
                for (Method target : type.getDeclaredMethods()) {
                    if (target.getName().equals(method.getName()) && target.getParameterCount() == count) {
                        target.setAccessible(true);
                        try {
                            return target.invoke(caller, args);
                        } catch (InvocationTargetException e) {
                            if (withException) {
                                throw e.getCause();
                            }
                            return null;
                        }
                    }
                }
            }
            if (withException) {
                throw new NoSuchMethodException(method.getName());
            }
            return null;
        });
    }
}

package unnamed;

import java.lang.reflect.Method;

public final class MethodFinder {
    /**
     * The first method declared under this name by the class or one of its superclasses, or null.
     */
    public static Method findMethod(Class<?> klass, String name) {
        for (Class<?> c = klass; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    return m;
                }
            }
        }
        return null;
    }
}

/*
 * Adapts a Kotlin declaration container to ReflectiveFunction by passing its Java class, the two
 * strings and a flag, and answers two-argument get calls through the getter.
 */
package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

public class MethodInvokerImpl extends ReflectiveFunction {
    public MethodInvokerImpl(KDeclarationContainer functionDescriptor, String str, String str2) {
        // The container must be a ClassBasedDeclarationContainer or the cast throws; the flag is 1
        // unless the container is a KClass.
        super(((ClassBasedDeclarationContainer) functionDescriptor).getJClass(), str, str2, !(functionDescriptor instanceof KClass) ? 1 : 0);
    }

    @Override
    public Object get(Object obj, Object obj2) {
        return getGetter().call(obj, obj2);
    }

    @SinceKotlin(version = "1.4")
    public MethodInvokerImpl(Class cls, String str, String str2, int i) {
        super(cls, str, str2, i);
    }
}

/*
 * Property reference whose get calls the getter with no arguments and whose set calls the setter
 * with the new value; both accessors come from ReflectiveMethodBase.
 */
package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

public class PropertyAccessor extends ReflectiveMethodBase {
    @SinceKotlin(version = "1.4")
    public PropertyAccessor(Class cls, String str, String str2, int i) {
        super(CallableReference.NO_RECEIVER, cls, str, str2, i);
    }

    @SinceKotlin(version = "1.4")
    public PropertyAccessor(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }

    public PropertyAccessor(KDeclarationContainer functionDescriptor, String str, String str2) {
        // The last argument is 0 when the container is a KClass and 1 otherwise; a container that
        // is not class-based fails the cast with ClassCastException.
        super(CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) functionDescriptor).getJClass(), str, str2, !(functionDescriptor instanceof KClass) ? 1 : 0);
    }

    @Override
    public Object get() {
        return getGetter().call();
    }

    @Override
    public void set(Object obj) {
        getSetter().call(obj);
    }
}

package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.PropertyReference2;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty2;

/**
 * Two-argument property reference. invoke forwards to get, while getDelegate and getGetter go
 * through the reflected object built by computeReflected.
 */
public abstract class ReflectiveFunction extends PropertyReference2 implements KProperty2 {
    public ReflectiveFunction() {
    }

    @Override
    public KCallable computeReflected() {
        return Reflection.property2(this);
    }

    @SinceKotlin(
            version = "1.4"
    )
    public ReflectiveFunction(Class owner, String name, String signature, int flags) {
        super(owner, name, signature, flags);
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        return this.get(arg1, arg2);
    }

    @Override
    @SinceKotlin(
            version = "1.1"
    )
    public Object getDelegate(Object arg1, Object arg2) {
        // The reflected object must be a KProperty2, or the cast fails.
        return ((KProperty2)this.getReflected()).getDelegate(arg1, arg2);
    }

    @Override
    public KProperty2.Getter getGetter() {
        return ((KProperty2)this.getReflected()).getGetter();
    }
}

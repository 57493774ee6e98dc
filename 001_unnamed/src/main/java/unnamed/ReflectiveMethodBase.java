/*
 * Base for Kotlin references to a mutable property with no receiver. computeReflected resolves the
 * real KMutableProperty0 through Reflection, and the getter, setter and delegate accessors forward
 * to that resolved object. invoke returns get(), so calling the reference reads the property's
 * current value.
 */
package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KProperty0;

public abstract class ReflectiveMethodBase extends MutablePropertyReference0 implements KMutableProperty0 {
    public ReflectiveMethodBase() {
    }

    @SinceKotlin(version = "1.1")
    @Override
    public Object getDelegate() {
        return ((KMutableProperty0) getReflected()).getDelegate();
    }

    @Override
    public KCallable computeReflected() {
        return Reflection.mutableProperty0(this);
    }

    @Override
    public KMutableProperty0.Setter getSetter() {
        return ((KMutableProperty0) getReflected()).getSetter();
    }

    @Override
    public KProperty0.Getter getGetter() {
        return ((KMutableProperty0) getReflected()).getGetter();
    }

    @Override
    public Object invoke() {
        return get();
    }

    @SinceKotlin(version = "1.1")
    public ReflectiveMethodBase(Object getInvoker) {
        super(getInvoker);
    }

    /**
     * Passes the owning class, property name, signature string and ignoreMask straight to
     * MutablePropertyReference0.
     */
    @SinceKotlin(version = "1.4")
    public ReflectiveMethodBase(Object getInvoker, Class owner,
            String name, String desc, int ignoreMask) {
        super(getInvoker, owner, name, desc, ignoreMask);
    }
}

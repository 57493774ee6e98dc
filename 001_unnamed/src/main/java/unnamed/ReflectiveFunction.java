package unnamed;

import kotlin.SinceKotlin;

/**
 * Two-argument property reference. invoke forwards to get, while call2 and getKind go through the
 * reflected object built by computeReflected.
 */
public abstract class ReflectiveFunction extends CallableReference implements KProperty2Type {
    public ReflectiveFunction() {
    }

    @Override
    public ReflectedObject computeReflected() {
        return ReflectUtils.reflectProperty(this);
    }

    @SinceKotlin(
            version = "1.4"
    )
    public ReflectiveFunction(Class owner, String name, String signature, int flags) {
        super(CallableConstants.NO_RECEIVER, owner, name, signature, flags);
    }

    @Override
    public Object invoke(Object arg1, Object arg2) {
        return this.get(arg1, arg2);
    }

    @Override
    @SinceKotlin(
            version = "1.1"
    )
    public Object call2(Object arg1, Object arg2) {
        // The reflected object must be a KProperty2Type, or the cast fails.
        return ((KProperty2Type)this.getReflected()).call2(arg1, arg2);
    }

    @Override
    public KProperty2Type.Getter getKind() {
        return ((KProperty2Type)this.getReflected()).getKind();
    }
}

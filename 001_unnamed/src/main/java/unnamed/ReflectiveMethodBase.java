package unnamed;

import kotlin.SinceKotlin;

public abstract class ReflectiveMethodBase extends ReflectedBase implements Invocable {
    public ReflectiveMethodBase() {
    }

    @SinceKotlin(version = "1.1")
    @Override
    public Object getValue() {
        return ((Invocable) getReflected()).getValue();
    }

    @Override
    public ReflectedObject computeReflected() {
        return ReflectUtils.toReflected(this);
    }

    @Override
    public Invocable.InvocableType getValueType() {
        return ((Invocable) getReflected()).getValueType();
    }

    @Override
    public Descriptor.DescriptorType getSignature() {
        return ((Invocable) getReflected()).getSignature();
    }

    @Override
    public Object invoke() {
        return get();
    }

    @SinceKotlin(version = "1.1")
    public ReflectiveMethodBase(Object getInvoker) {
        super(getInvoker);
    }

    @SinceKotlin(version = "1.4")
    public ReflectiveMethodBase(Object getInvoker, Class owner,
            String name, String desc, int ignoreMask) {
        super(getInvoker, owner, name, desc, ignoreMask);
    }
}

package unnamed;

import kotlin.SinceKotlin;

public class MutablePropertyReference extends PropertyReference
{
    public MutablePropertyReference(FunctionDescriptor owner, String name, String signature) {
        // Uses no bound receiver. The flags argument is 1 unless owner is a KotlinClassInfo, then
        // 0. The owner must be a FunctionImpl or the cast throws.
        super(CallableConstants.NO_RECEIVER, ((FunctionImpl) owner).getJavaClass(), name, signature, !(owner instanceof KotlinClassInfo) ? 1 : 0);
    }

    @Override
    public Object get(Object receiver) {
        // The receiver goes in as the call's only argument.
        return this.getGetter().call(new Object[]{receiver});
    }

    @Override
    public void set(Object receiver, Object value) {
        this.getSetter().call(new Object[]{receiver, value});
    }

    @SinceKotlin(
            version = "1.4"
    )
    public MutablePropertyReference(Class owner, String name, String signature, int flags) {
        super(CallableConstants.NO_RECEIVER, owner, name, signature, flags);
    }

    @SinceKotlin(
            version = "1.4"
    )
    public MutablePropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
    
}

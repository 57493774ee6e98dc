package unnamed;

import kotlin.SinceKotlin;

public class PropertyAccessor extends ReflectiveMethodBase {
    @SinceKotlin(version = "1.4")
    public PropertyAccessor(Class cls, String str, String str2, int i) {
        super(CallableConstants.NO_RECEIVER, cls, str, str2, i);
    }

    @SinceKotlin(version = "1.4")
    public PropertyAccessor(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }

    public PropertyAccessor(FunctionDescriptor functionDescriptor, String str, String str2) {
        super(CallableConstants.NO_RECEIVER, ((FunctionImpl) functionDescriptor).getJavaClass(), str, str2, !(functionDescriptor instanceof KotlinClassInfo) ? 1 : 0);
    }

    @Override
    public Object get() {
        return getSignature().call();
    }

    @Override
    public void set(Object obj) {
        getValueType().call(obj);
    }
}

package unnamed;

import kotlin.SinceKotlin;

public class MethodInvokerImpl extends ReflectiveFunction {
    public MethodInvokerImpl(FunctionDescriptor functionDescriptor, String str, String str2) {
        super(((JavaClassOwner) functionDescriptor).getJavaClass(), str, str2, !(functionDescriptor instanceof KotlinClassInfo) ? 1 : 0);
    }

    @Override
    public Object call2(Object obj, Object obj2) {
        return getKind().call(obj, obj2);
    }

    @SinceKotlin(version = "1.4")
    public MethodInvokerImpl(Class cls, String str, String str2, int i) {
        super(cls, str, str2, i);
    }
}

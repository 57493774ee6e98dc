package unnamed;

import kotlin.SinceKotlin;

/**
 * Callable reference to a constructor; every constructor forwards to KFunctionImpl.
 */
public class ConstructorReference extends KFunctionImpl {
    @SinceKotlin(
            version = "1.4"
    )
    public ConstructorReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, CallableConstants.NO_RECEIVER, owner, name, signature, flags);
    }

    @SinceKotlin(
            version = "1.4"
    )
    public ConstructorReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    public ConstructorReference(int arity, FunctionDescriptor descriptor, String name, String signature) {
        // The owner class comes from descriptor, which must be a FunctionImpl. Flags are 0 for a
        // KotlinClassInfo and 1 otherwise.
        super(arity, CallableConstants.NO_RECEIVER, ((FunctionImpl)descriptor).getOwnerClass(), name, signature, !(descriptor instanceof KotlinClassInfo) ? 1 : 0);
    }
}

package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.FunctionReference;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

/**
 * Callable reference to a constructor; every constructor forwards to FunctionReference.
 */
public class ConstructorReference extends FunctionReference {
    @SinceKotlin(
            version = "1.4"
    )
    public ConstructorReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    @SinceKotlin(
            version = "1.4"
    )
    public ConstructorReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }

    public ConstructorReference(int arity, KDeclarationContainer descriptor, String name, String signature) {
        // The owner class comes from descriptor, which must be a ClassBasedDeclarationContainer. Flags are 0
        // for a KClass and 1 otherwise.
        super(arity, CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer)descriptor).getJClass(), name, signature, !(descriptor instanceof KClass) ? 1 : 0);
    }
}

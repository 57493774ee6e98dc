/*
 * Kotlin mutable property reference taking one receiver, whose get and set forward to the
 * reflective getter and setter rather than touching a field directly. The constructors only choose
 * the bound receiver, the owner class and the flags passed up to the superclass.
 */
package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

public class MutablePropertyReference extends MutablePropertyReference1
{
    public MutablePropertyReference(KDeclarationContainer owner, String name, String signature) {
        // Uses no bound receiver. The flags argument is 1 unless owner is a KClass, then
        // 0. The owner must be a ClassBasedDeclarationContainer or the cast throws.
        super(CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) owner).getJClass(), name, signature, !(owner instanceof KClass) ? 1 : 0);
    }

    @Override
    public Object get(Object receiver) {
        // The receiver is wrapped as the single call argument, so every read goes through
        // reflection.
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
        // Same as the five-argument constructor below, with no receiver bound.
        super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    @SinceKotlin(
            version = "1.4"
    )
    public MutablePropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
    
}

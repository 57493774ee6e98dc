package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.MutablePropertyReference2;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

public class mp extends MutablePropertyReference2 {

    @SinceKotlin(version = "1.4")
    public mp(Class ownerClass, String name, String signature, int flags) {
        super(ownerClass, name, signature, flags);
    }

    public mp(KDeclarationContainer container, String name, String signature) {
        // Passes flag 1 unless container is a KClass, in which case it passes 0.
        super(((ClassBasedDeclarationContainer) container).getJClass(), name, signature, !(container instanceof KClass) ? 1 : 0);
    }

    @Override
    public Object get(Object first, Object second) {
        // Forwards both arguments unchanged to getGetter().
        return this.getGetter().call(first, second);
    }

    @Override
    public void set(Object first, Object second, Object value) {
        // Forwards both arguments and the value unchanged to getSetter().
        this.getSetter().call(first, second, value);
    }

}

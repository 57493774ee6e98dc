package unnamed;

import kotlin.SinceKotlin;

public class mp extends lp {

    @SinceKotlin(version = "1.4")
    public mp(Class ownerClass, String name, String signature, int flags) {
        super(ownerClass, name, signature, flags);
    }

    public mp(ts container, String name, String signature) {
        // Passes flag 1 unless container is a ps, in which case it passes 0.
        super(((ho) container).j(), name, signature, !(container instanceof ps) ? 1 : 0);
    }

    @Override
    public Object C(Object first, Object second) {
        // Forwards both arguments unchanged to v().
        return this.v().call(first, second);
    }

    @Override
    public void A(Object first, Object second, Object value) {
        // Forwards both arguments and the value unchanged to S().
        this.S().call(first, second, value);
    }

}

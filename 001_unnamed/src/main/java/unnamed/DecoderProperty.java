/*
 * Exposes the decoder of one DecoderHolder as a bound, mutable Kotlin property reference. get and
 * set cast the stored receiver back to DecoderHolder and go through its static access methods, and
 * set also casts the new value to CharsetDecoder.
 */
package unnamed;

import java.nio.charset.CharsetDecoder;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0Impl;

import org.jetbrains.annotations.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = {}, d2 = {}, k = 3, mv = {1, 5, 1})
public final class DecoderProperty extends MutablePropertyReference0Impl {
    @Override
    @Nullable
    public Object get() {
        return DecoderHolder.accessGetDecoder((DecoderHolder) this.receiver);
    }

    @Override
    public void set(@Nullable Object obj) {
        DecoderHolder.accessSetDecoder((DecoderHolder) this.receiver, (CharsetDecoder) obj);
    }

    public DecoderProperty(DecoderHolder holder) {
        super(holder, DecoderHolder.class, "decoder", "getDecoder()Ljava/nio/charset/CharsetDecoder;", 0);
    }
}

package unnamed;

import java.nio.charset.CharsetDecoder;

/**
 * Holds the CharsetDecoder that DecoderProperty reads and writes as its "decoder" property.
 */
public final class DecoderHolder {
    private CharsetDecoder decoder;

    public static CharsetDecoder accessGetDecoder(DecoderHolder holder) {
        return holder.decoder;
    }

    public static void accessSetDecoder(DecoderHolder holder, CharsetDecoder decoder) {
        holder.decoder = decoder;
    }
}

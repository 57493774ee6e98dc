package net.zenlevik.isecsp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.com.prironex.tls.ServerSRPParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server's SRP parameters (N, g, s, B) of the TLS helper, written and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SrpParamsTest {

    @Test
    public void srpParamsRoundTripAndRefuseATruncatedMessage() throws Exception {
        BigInteger n = BigInteger.ONE.shiftLeft(1024).subtract(BigInteger.valueOf(105));
        ServerSRPParams sent = new ServerSRPParams(n, BigInteger.valueOf(2), new byte[] {1, 2, 3, 4}, BigInteger.valueOf(123456789));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sent.encode(out);
        byte[] wire = out.toByteArray();
        // opaque16 N (128 bytes), opaque16 g, opaque8 s, opaque16 B
        assertEquals(2 + 128 + 2 + 1 + 1 + 4 + 2 + 4, wire.length);

        ServerSRPParams read = ServerSRPParams.parse(new ByteArrayInputStream(wire));
        assertEquals(n, read.getN());
        assertEquals(BigInteger.valueOf(2), read.getG());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, read.getS());
        assertEquals(BigInteger.valueOf(123456789), read.getB());

        try {
            ServerSRPParams.parse(new ByteArrayInputStream(Arrays.copyOf(wire, wire.length - 2)));
            throw new AssertionError("a cut message was read");
        } catch (EOFException expected) {
        }
    }
}

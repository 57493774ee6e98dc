/*
 * Holds a server's SRP key-exchange values: modulus N, generator g, salt s and public value B.
 * parse reads them from a stream in the order N, g, s, B, and encode writes them in that same
 * order, so each undoes the other.
 */
package cn.com.prironex.tls;

import org.bouncycastle.tls.TlsSRPUtils;
import org.bouncycastle.tls.TlsUtils;
import org.bouncycastle.util.Arrays;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class ServerSRPParams {
    public BigInteger N;
    public BigInteger g;
    public byte[] s;
    public BigInteger B;

    public ServerSRPParams(BigInteger N, BigInteger g, byte[] s, BigInteger B) {
        this.N = N;
        this.g = g;
        // The salt is copied, so later changes to the caller's array do not reach this object;
        // getS, however, returns the stored array itself.
        this.s = Arrays.clone(s);
        this.B = B;
    }

    public static ServerSRPParams parse(InputStream input) throws IOException {
        BigInteger N = TlsSRPUtils.readSRPParameter(input);
        BigInteger g = TlsSRPUtils.readSRPParameter(input);
        // Unlike the three numbers, the salt is raw bytes behind a one-byte length, so it holds at
        // most 255 bytes.
        byte[] s = TlsUtils.readOpaque8(input);
        BigInteger B = TlsSRPUtils.readSRPParameter(input);

        return new ServerSRPParams(N, g, s, B);
    }

    public void encode(OutputStream output) throws IOException {
        TlsSRPUtils.writeSRPParameter(N, output);
        TlsSRPUtils.writeSRPParameter(g, output);
        TlsUtils.writeOpaque8(s, output);
        TlsSRPUtils.writeSRPParameter(B, output);
    }

    public BigInteger getB() {
        return B;
    }

    public BigInteger getG() {
        return g;
    }

    public BigInteger getN() {
        return N;
    }

    public byte[] getS() {
        return s;
    }
}

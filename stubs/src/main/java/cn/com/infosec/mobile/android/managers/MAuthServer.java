// Stand-in for the MAuth server behind the SDK's managers: it keeps, per user name, the sign-up, a
// hash of the PIN, the wrong-PIN count and lock, and a self-signed X.509 certificate made for the
// user (RSA 2048, SHA256withRSA, one year) with its private key, in the app's preferences
// "mauth_server". Registration and unlock codes are checked against the server's settings
// (mauth.json on the class path: per user the "registrationCodes" it gave out and an "unlockCode").
package cn.com.infosec.mobile.android.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.com.infosec.mobile.android.result.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

final class MAuthServer {
    static final int MAX_PIN_TRIES = 5;

    private final SharedPreferences store;

    MAuthServer(Context context) {
        store = context.getApplicationContext().getSharedPreferences("mauth_server", Context.MODE_PRIVATE);
    }

    synchronized Result signUp(String user, String registerCode) {
        if (isEmpty(user) || isEmpty(registerCode)) {
            return failed("User name and registration code are required");
        }
        JSONArray codes = settings(user).optJSONArray("registrationCodes");
        boolean known = false;
        for (int i = 0; codes != null && i < codes.length(); i++) {
            known |= registerCode.equals(codes.optString(i));
        }
        if (!known) {
            return failed("Wrong registration code");
        }
        if (store.getBoolean(user + ".registered", false)) {
            return new Result(Result.USER_REGISTERED, "User already registered");
        }
        store.edit().putBoolean(user + ".registered", true).commit();
        return ok();
    }

    /** Issues a new certificate for a registered user and sets the PIN it is protected by. */
    synchronized Result requestCert(String user, String pin) {
        if (!store.getBoolean(user + ".registered", false)) {
            return failed("User not registered");
        }
        if (isEmpty(pin)) {
            return failed("PIN is required");
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            store.edit().putString(user + ".cert", Base64.encodeToString(makeCertificate(user, keyPair), Base64.NO_WRAP))
                    .putString(user + ".key", Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP))
                    .putString(user + ".pin", hash(pin)).putInt(user + ".fails", 0).commit();
        } catch (Exception e) {
            return failed("Certificate issue failed: " + e);
        }
        return ok();
    }

    synchronized Result updateCert(String user, String pin) {
        Result check = checkPin(user, pin);
        return Result.SUCCESS.equals(check.getResultID()) ? requestCert(user, pin) : check;
    }

    /** A wrong PIN counts; at MAX_PIN_TRIES in a row the user is locked. */
    synchronized Result checkPin(String user, String pin) {
        if (store.getString(user + ".cert", null) == null) {
            return failed("No certificate for user " + user);
        }
        if (isLocked(user)) {
            return new Result(Result.USER_LOCKED, "User is locked");
        }
        if (hash(pin).equals(store.getString(user + ".pin", null))) {
            store.edit().putInt(user + ".fails", 0).commit();
            return ok();
        }
        int fails = store.getInt(user + ".fails", 0) + 1;
        store.edit().putInt(user + ".fails", fails).commit();
        if (fails >= MAX_PIN_TRIES) {
            // The lock issues the unlock code (the settings' one, else a new one the administrator hands out).
            String code = settings(user).optString("unlockCode");
            store.edit().putString(user + ".unlock", isEmpty(code) ? String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000)) : code).commit();
            return new Result(Result.USER_LOCKED, "User is locked");
        }
        return failed("Wrong PIN, " + (MAX_PIN_TRIES - fails) + " tries left");
    }

    synchronized Result changePin(String user, String oldPin, String newPin) {
        Result check = checkPin(user, oldPin);
        if (!Result.SUCCESS.equals(check.getResultID())) {
            return check;
        }
        if (isEmpty(newPin)) {
            return failed("PIN is required");
        }
        store.edit().putString(user + ".pin", hash(newPin)).commit();
        return ok();
    }

    synchronized boolean isLocked(String user) {
        return store.getInt(user + ".fails", 0) >= MAX_PIN_TRIES;
    }

    synchronized Result unlock(String user, String unlockCode) {
        if (!store.getBoolean(user + ".registered", false)) {
            return failed("User not registered");
        }
        if (isEmpty(unlockCode)) {
            return failed("Unlock code is required");
        }
        if (!unlockCode.equals(store.getString(user + ".unlock", null))) {
            return failed("Wrong unlock code");
        }
        store.edit().putInt(user + ".fails", 0).remove(user + ".unlock").commit();
        return ok();
    }

    synchronized String getCert(String user) {
        return store.getString(user + ".cert", null);
    }

    /** 0 subject common name, 2 issuer DN, 6 start and 7 end of validity, 8 signature algorithm. */
    synchronized String getCertField(String user, int field) {
        String cert = getCert(user);
        if (cert == null) {
            return null;
        }
        try {
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            switch (field) {
                case 0:
                    return X500Name.getInstance(x509.getSubjectX500Principal().getEncoded()).getRDNs(BCStyle.CN)[0]
                            .getFirst().getValue().toString();
                case 2:
                    return x509.getIssuerX500Principal().getName();
                case 6:
                    return format.format(x509.getNotBefore());
                case 7:
                    return format.format(x509.getNotAfter());
                case 8:
                    return x509.getSigAlgName();
                default:
                    return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Signs the data (a digest) with the user's private key, RSA PKCS#1; the result's description is the signature in Base64. */
    synchronized Result sign(String user, String pin, byte[] data) {
        Result check = checkPin(user, pin);
        if (!Result.SUCCESS.equals(check.getResultID())) {
            return check;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(store.getString(user + ".key", ""), Base64.DEFAULT)));
            Signature signature = Signature.getInstance("NONEwithRSA");
            signature.initSign(key);
            signature.update(data);
            return new Result(Result.SUCCESS, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            return failed("Sign failed: " + e);
        }
    }

    private static byte[] makeCertificate(String user, KeyPair keyPair) throws Exception {
        X500Name name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, user).build();
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        long now = System.currentTimeMillis();

        V3TBSCertificateGenerator tbsGenerator = new V3TBSCertificateGenerator();
        tbsGenerator.setSerialNumber(new ASN1Integer(BigInteger.valueOf(now)));
        tbsGenerator.setSignature(algorithm);
        tbsGenerator.setIssuer(name);
        tbsGenerator.setSubject(name);
        tbsGenerator.setStartDate(new Time(new Date(now)));
        tbsGenerator.setEndDate(new Time(new Date(now + 365L * 24 * 3600 * 1000)));
        tbsGenerator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
        TBSCertificate tbs = tbsGenerator.generateTBSCertificate();

        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(tbs.getEncoded(ASN1Encoding.DER));
        ASN1EncodableVector certificate = new ASN1EncodableVector();
        certificate.add(tbs);
        certificate.add(algorithm);
        certificate.add(new DERBitString(signature.sign()));
        return new DERSequence(certificate).getEncoded(ASN1Encoding.DER);
    }

    private static String hash(String pin) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(pin).getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's entry in the server's settings (mauth.json); empty when none. */
    private static JSONObject settings(String user) {
        try (InputStream in = MAuthServer.class.getClassLoader().getResourceAsStream("mauth.json")) {
            JSONObject users = in == null ? null : new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optJSONObject("users");
            return users != null && users.optJSONObject(user) != null ? users.optJSONObject(user) : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Result ok() {
        return new Result(Result.SUCCESS, "success");
    }

    private static Result failed(String desc) {
        return new Result(Result.FAILED, desc);
    }
}

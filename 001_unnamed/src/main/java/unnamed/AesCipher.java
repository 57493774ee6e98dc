/*
 * Encrypts and decrypts text with AES/CBC/PKCS5Padding under one key and IV held in fields, and
 * carries ciphertext as hex. encrypt takes UTF-8 text through encryptBytes and then bytesToHex.
 * decrypt goes through decryptBytes, which converts the hex with hexToBytes first. Both static
 * entry points build a fresh instance for each call and return an empty string on failure instead
 * of throwing.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
  /**
   * getBytes() uses the default charset. CBC needs an IV of exactly 16 bytes, and AES a key of 16,
   * 24 or 32 bytes, or init throws.
   */
  private String IV_STRING = "REPLACE_IV_16BYT";

  private String KEY_STRING = "REPLACE_KEY_16BY";

  private Cipher cipher;

  private IvParameterSpec ivSpec;

  private SecretKeySpec keySpec;

  /**
   * A failed lookup is only printed and leaves cipher null, so later encryptBytes or decryptBytes
   * calls fail inside their try and rethrow.
   */
  public AesCipher()
  {
    try {
      ivSpec = new IvParameterSpec(IV_STRING.getBytes());
      keySpec = new SecretKeySpec(KEY_STRING.getBytes(), "AES");
      cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    catch (NoSuchPaddingException e) {
      e.printStackTrace();
    }
  }

  public static String bytesToHex(byte[] bytes) {
    String hex = "";
    if (bytes == null) return null;

    for (int i = 0, len = bytes.length; i < len; ++i) {
      // Masking reads each byte as 0 to 255, so -1 becomes 255. Values under 0x10 take the branch
      // that adds a "0".
      if ((bytes[i] & 0xff) < 0x10) {
        hex = TextHelpers.appendHexString(bytes[i] & 0xff,
                TextHelpers.newBuilderWith(hex, "0"));
      }
      else {
        hex = TextHelpers.appendHexString(bytes[i] & 0xff,
                TextHelpers.newBuilder(hex));
      }
    }


    return hex;
  }

  public static String decrypt(String encryptedtext)
  {
    String plain = "";
    // Null input, empty input and any failure all give an empty string.
    if (encryptedtext == null || encryptedtext.isEmpty())
      return plain;

    try {
      AesCipher cip = new AesCipher();
      byte[] buff = cip.decryptBytes(encryptedtext);
      plain = new String(buff, "UTF-8");
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return plain;
  }

  public static String encrypt(String plaintext)
  {
    if (plaintext.isEmpty())
      return plaintext;

    String hex = "";
    try {
      byte[] buff;

      AesCipher cip = new AesCipher();
      buff = cip.encryptBytes(plaintext);
      hex = AesCipher.bytesToHex(buff);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return hex;
  }

  public static byte[] hexToBytes(String hex) {

    if (hex == null)
      return null;

    // An odd length drops the last character: "0aff1" gives {0x0a, (byte)0xff}. Non-hex pairs
    // throw NumberFormatException.
    if (hex.length() < 2)
      return null;

    int size = hex.length() / 2;
    byte[] bytes = new byte[size];

    for (int i = 0; i < size; ++i) {
      String byteVal = hex.substring(2 * i , 2*(i + 1));
      bytes[i] = (byte) Integer.parseInt(byteVal ,16);
    }

    return bytes;
  }

  public byte[] decryptBytes(final String encryptedtext) throws Exception {
    if (encryptedtext == null || encryptedtext.length() == 0) {
      throw new Exception("Empty string");
    }

    try {
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
      byte[] decryptedBytes = cipher.doFinal(AesCipher.hexToBytes(encryptedtext));

      return decryptedBytes;
    }
    catch (Exception e) {
      final StringBuilder builder =  TextHelpers.newBuilder("[decrypt] ");
      // Any failure, such as a ciphertext length that is not a multiple of 16 or bad padding, is
      // rethrown as a new Exception built from the "[decrypt] " prefix and the original exception.
      throw new Exception(TextHelpers.appendExceptionMessage(e, builder));
    }
  }

  /*
   * Encrypts the UTF-8 bytes of the given text
   */
  public byte[] encryptBytes(final String plaintext) throws Exception {

    if ((plaintext == null) || (plaintext.length() == 0)) {
      throw new Exception("Empty string");
    }


    try {

      cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
      byte[] encrypted = cipher.doFinal(plaintext.getBytes("UTF-8"));

      return encrypted;
    }
    catch (Exception e) {
      final StringBuilder builder =  TextHelpers.newBuilder("[encrypt] ");
      throw new Exception(TextHelpers.appendExceptionMessage(e, builder));
    }

  }
}

package unnamed;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HexDesCipher {

	public Cipher encryptCipher = null;
	public Cipher decryptCipher = null;

	/**
	 * Default construction method
	 */
	public HexDesCipher() {
		this("default_secret_key");
	}

	/**
	 * Construction method
	 * 
	 * @param sKey
	 *            -- Key string, only its first 8 bytes are used
	 */
	public HexDesCipher(String sKey) {
		try {
			Key key = makeKey(sKey.getBytes());
			// Encryption cipher
			encryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			// Decryption cipher
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception ex) {
			;
		}
	}

	/**
	 * This function is used for decrypting a des encrypted hex string
	 * 
	 * @param sStr
	 *            -- Encrypted data as hex string
	 * @return -- Decrypted text, or null if decryption fails
	 */
	public String decrypt(String sStr) {
		String decrypti = null;
		try {
			byte[] bt = sStr.getBytes();
			int iLen = bt.length;
			byte[] btDec = new byte[iLen >> 1];
			// Convert the hex string back to raw bytes, every byte takes two
			// characters
			for (int iCount = 0; iCount < iLen; iCount += 2) {
				String hex = new String(bt, iCount, 2);
				int i = Integer.parseInt(hex, 16);
				btDec[iCount >> 1] = (byte) i;
			}
			// Decryption
			byte[] normalData = decryptCipher.doFinal(btDec);
			decrypti = new String(normalData);
		} catch (Exception ex) {
			;
		}
		return decrypti;
	}

	/**
	 * This function is used for encrypting a string by des, and the
	 * encrypted result is presented in hex string format.
	 * 
	 * @param source
	 *            -- Text to encrypt
	 * @return -- Hex string in encrypted format, or null if encryption fails
	 */
	public String encrypt(String source) {
		String hexString = null;
		try {
			byte[] bt = source.getBytes();
			byte[] enc = encryptCipher.doFinal(bt);
			int iLen = enc.length;
			// Every byte takes two characters
			StringBuffer sb = new StringBuffer(iLen << 1);
			for (int iCount = 0; iCount < iLen; iCount++) {
				int intTmp = enc[iCount];
				// Map negative byte values into 0..255
				while (intTmp < 0)
					intTmp += 256;

				if (intTmp < 16)
					sb.append("0");

				sb.append(Integer.toString(intTmp, 16));
			}
			hexString = sb.toString();
		} catch (Exception ex) {
			;
		}
		return hexString;
	}

	/**
	 * Generate a Key from key bytes array
	 * 
	 * @param arrBTmp
	 *            -- Key bytes array
	 * @return -- Key object
	 */
	public final Key makeKey(byte[] arrBTmp) {
		// Create an 8-bytes raw bytes array using key bytes array
		byte[] arrB = new byte[8];

		// Assign each sequential byte to the raw bytes array
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			arrB[i] = arrBTmp[i];
		}
		// Generates key by the raw bytes array
		Key key = new SecretKeySpec(arrB, "DES");
		return key;
	}
}

/*
 * Encrypts text to hex and back with DES in ECB mode with PKCS5 padding, using the UTF-8 bytes of
 * both text and key. encryptDES and decryptDES share getKey and are exact inverses: the hex that
 * toHex writes is what fromHex reads.
 */
package com.brasaza.quote.util.encryption;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 数据加解密 (DES/ECB/PKCS5Padding, UTF-8 text, upper-case hex ciphertext)
 */
public class DES {

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 加密; a null text is sent as ""
	 */
	public static String encryptDES(String text, String key) throws Exception {
		if (text == null) {
			text = "";
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		// Padding rounds up to whole 8-byte blocks, so 5 text bytes give 8 cipher bytes (16 hex
		// characters) and 8 text bytes give 16 (32 hex characters).
		byte[] data = cipher.doFinal(text.getBytes(CHARSET));
		return toHex(data);
	}

	/**
	 * 解密; surrounding whitespace is ignored
	 */
	public static String decryptDES(String text, String key) throws Exception {
		byte[] data = fromHex(text.trim());
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		return new String(cipher.doFinal(data), CHARSET);
	}

	private static Key getKey(String key) throws Exception {
		// DESKeySpec uses the first 8 bytes of the key and throws InvalidKeyException when there
		// are fewer.
		DESKeySpec spec = new DESKeySpec(key.getBytes(CHARSET));
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
	}

	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0x0F drops sign extension, so a byte of -93 (0xA3) writes "A3".
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) throws Exception {
		if (hex.length() % 2 != 0) {
			throw new Exception("Invalid ciphertext length: " + hex.length());
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// Character.digit accepts lower-case letters too, so "a3" decodes the same as "A3".
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new Exception("Invalid ciphertext character at " + (i * 2));
			}
			data[i] = (byte) ((hi << 4) | lo);
		}
		return data;
	}
}

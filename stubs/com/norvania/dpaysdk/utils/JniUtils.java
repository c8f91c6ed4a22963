package com.norvania.dpaysdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's native library, which hides the stored credential. This Java replacement
 * keeps it reversible: encrypt and decrypt are AES with a key of its own, so a credential that it
 * stored comes back unchanged.
 */
public class JniUtils {
	private static final byte[] KEY = "dpay-standin-key".getBytes();

	public static byte[] encrypt(byte[] data) {
		return run(Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decrypt(byte[] data) {
		return run(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] run(int mode, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(KEY, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Encrypts and decrypts with DES, using one key for both directions. The constructor turns the key
 * string into an 8-byte key and prepares one encrypting and one decrypting Cipher. The String
 * methods wrap the byte methods: they hex-encode ciphertext on the way out and hex-decode it on
 * the way in.
 */
package com.dralatec.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
	/**
	 * Key used by the no-argument constructor.
	 */
	private static String defaultKey = "national";
	private Cipher encryptor = null;
	private Cipher decryptor = null;
	
	public DesCipher() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		this(defaultKey);
	}
	
	public DesCipher(String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		// getBytes uses the platform default charset, so the same key string can yield different
		// key bytes on different platforms.
		Key tkey = deriveKey(key.getBytes());
		
		encryptor = Cipher.getInstance("DES");
		encryptor.init(Cipher.ENCRYPT_MODE, tkey);
		
		decryptor = Cipher.getInstance("DES");
		decryptor.init(Cipher.DECRYPT_MODE, tkey);
	}

	public static String toHex(byte[] buf) {  
	    StringBuffer strbuf = new StringBuffer(buf.length * 2);  
	    int i;  
	 
	    for (i = 0; i < buf.length; i++) {  
	        // A Java byte lies in -128..127, so adding 256 once maps, for example, -1 to 255.
	        int element = buf[i];
	        while (element < 0) {
	        	element += 256;
	        }
	        // Pads a single digit, so 10 becomes "0a" and every byte yields exactly two
	        // characters.
	        if (element < 16)
	            strbuf.append("0");  
	  
	        strbuf.append(Integer.toString(element, 16));
	    }  
	  
	    return strbuf.toString();  
	} 
	
	public static byte[] fromHex(String s) {
		byte[] bytes = s.getBytes();
		// Two characters make one byte. With odd-length input the last new String call reads past
		// the end and throws.
		byte[] rst = new byte[bytes.length / 2];
		
		for (int i = 0; i < bytes.length; i += 2) {
			String hex = new String(bytes, i, 2);
			// Parses one pair, so "ff" gives 255, which is stored as (byte)-1.
			int b = Integer.parseInt(hex, 16);
			rst[i / 2] = (byte)b;
		}
		
		return rst;
	}
	
	private Key deriveKey(byte[] key) {
			// derive 8 byte key
			byte[] derivedKey = new byte[8];
			// Copies at most 8 bytes, so a longer key is cut to its first 8 bytes and a shorter
			// one is padded with zero bytes.
			for (int i = 0; i < key.length && i < derivedKey.length; i++)
				derivedKey[i] = key[i];

			SecretKeySpec skeySpec = new SecretKeySpec(derivedKey, "DES");
			return skeySpec;
	}

    public String encrypt(String src) throws BadPaddingException, IllegalBlockSizeException {
		return toHex(encrypt(src.getBytes()));
	}

    public byte[] encrypt(byte[] src) throws BadPaddingException, IllegalBlockSizeException {
		return encryptor.doFinal(src);		
	}

    /**
     * Returns "" instead of throwing on any failure, such as bad hex, a wrong key or bad padding.
     */
    public String decrypt(String src) {
		String t = null;
		try {
			byte[] ret = decrypt(fromHex(src));
			t = new String(ret);
		} catch(Exception e) {
		}
		
		if (t == null) {
			t = "";
		}
		
		return t;
	}

    public byte[] decrypt(byte[] src) throws BadPaddingException, IllegalBlockSizeException {
		return decryptor.doFinal(src);
	}
}

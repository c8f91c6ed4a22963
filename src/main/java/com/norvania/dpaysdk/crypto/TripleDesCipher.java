/*
 * Encrypts and decrypts with Triple DES in CBC mode, using a key and IV held in static fields that
 * every caller shares. setKey and setIv must be called before encrypt or decrypt, and each
 * operation rebuilds the secret key and cipher from the values last set. encrypt declares its
 * checked exceptions, while decrypt rethrows them undeclared through sneakyThrow.
 */
package com.norvania.dpaysdk.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDesCipher {

    /**
     * DESedeKeySpec reads the first 24 bytes and throws InvalidKeyException if fewer are present.
     */
    private static byte[] key;
    /**
     * CBC with DESede needs an 8-byte IV, and init rejects any other length.
     */
    private static byte[] iv;

    public static byte[] encrypt(byte[] source) throws InvalidAlgorithmParameterException,
            java.security.InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DESedeKeySpec keySpec = new DESedeKeySpec(key);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
        SecretKey ks = skf.generateSecret(keySpec);
        Cipher c = Cipher.getInstance("DESede/CBC/PKCS7PADDING");
        c.init(Cipher.ENCRYPT_MODE, ks, new IvParameterSpec(iv));
        byte[] xx = c.doFinal(source);
        return xx;
    }

    public static byte[] decrypt(byte[] source) {
        try {
            DESedeKeySpec keySpec = new DESedeKeySpec(key);
            SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
            SecretKey ks = skf.generateSecret(keySpec);
            Cipher c = Cipher.getInstance("DESede/CBC/PKCS7PADDING");
            c.init(Cipher.DECRYPT_MODE, ks, new IvParameterSpec(iv));
            byte[] xx = c.doFinal(source);
            return xx;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static void setKey(byte[] key) {
        TripleDesCipher.key = key;
    }

    public static void setIv(byte[] iv) {
        TripleDesCipher.iv = iv;
    }

    // rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased at runtime, so the cast does nothing and the original throwable
        // propagates unchanged. The RuntimeException return type exists only so that callers can
        // write "throw sneakyThrow(t)" and the compiler treats that branch as ending.
        throw (T) thrown;
    }

}

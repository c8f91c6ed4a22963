/*
 * Encrypts bytes with an RSA public key built from hex-encoded modulus and exponent strings, using
 * PKCS#1 v1.5 padding. encrypt calls buildPublicKey, splits the input into chunks of at most 53
 * bytes, encrypts each chunk on its own and joins the ciphertext blocks in input order.
 */
package com.norvania.dpaysdk.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    /**
     * Both strings are read as base-16, so a non-hex character makes BigInteger throw
     * NumberFormatException before any key is built.
     */
    public static PublicKey buildPublicKey(String modulus, String exponent)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        BigInteger bigIntModulus = new BigInteger(modulus, 16);
        BigInteger bigIntExponent = new BigInteger(exponent, 16);

        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(bigIntModulus, bigIntExponent);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    public static byte[] encrypt(byte[] source, String modulus, String exponent)
            throws IOException, java.security.InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        PublicKey publicKey = buildPublicKey(modulus, exponent);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int inputLen = source.length;
        // maximum plaintext bytes encrypted per block
        final int ENCRYPT_MAX_LEN = 53;

        int offSet = 0;
        byte[] cache;
        byte[] encryptedData = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = 0;

        // Example: a 120-byte source gives chunks of 53, 53 and 14 bytes, and each doFinal yields
        // one block the length of the modulus, so the output is three blocks. An empty source
        // skips the loop and returns an empty array.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > ENCRYPT_MAX_LEN) {
                cache = cipher.doFinal(source, offSet, ENCRYPT_MAX_LEN);
            } else {
                cache = cipher.doFinal(source, offSet, inputLen - offSet);
            }
            baos.write(cache, 0, cache.length);
            i++;
            // The offset comes from the chunk count, not from the bytes consumed; the two agree
            // because only the last chunk can be shorter than 53.
            offSet = i * ENCRYPT_MAX_LEN;
        }

        encryptedData = baos.toByteArray();
        baos.close();
        return encryptedData;
    }
}

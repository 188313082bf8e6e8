/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding: encrypt turns UTF-8 text
 * into Base64 ciphertext, and decrypt reverses that. Both methods share one Cipher, key and IV
 * spec set up in the constructor, and re-initialise the cipher on each call, so calls on one
 * instance must not overlap.
 */
package com.britevan.tiatelemd.Encryption;

import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {

    private final Cipher cipher;
    private final SecretKeySpec key;
    private AlgorithmParameterSpec spec;

    public AESCrypt() throws Exception {
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        key = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        spec = getIV();
    }

    /**
     * Returns an IV over a new 16-byte array, the AES block size that CBC requires.
     */
    public AlgorithmParameterSpec getIV() {
        byte[] iv = new byte[16];
        return new IvParameterSpec(iv);
    }

    public String encrypt(String plainText) throws Exception {
        cipher.init(Cipher.ENCRYPT_MODE, key, spec);
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        // Base64.DEFAULT wraps the output with line breaks, and decrypt decodes with the same
        // flag.
        return new String(Base64.encode(encrypted, Base64.DEFAULT));
    }

    public String decrypt(String cryptedText) throws Exception {

        cipher.init(Cipher.DECRYPT_MODE, key, spec);
        final byte[] decrypted = cipher.doFinal(Base64.decode(cryptedText.getBytes(), Base64.DEFAULT));
        return new String(decrypted, "UTF-8");
    }
}

package com.miladex.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short texts (the place list, place names in alerts) under a passphrase. The
 * AES key is the first 16 bytes of the passphrase's SHA-256; each text gets a random 16-byte IV,
 * stored in front of the cipher text, so the same text never encrypts the same way twice.
 */
public class CipherUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int IV_LENGTH = 16;
    private static final SecureRandom random = new SecureRandom();

    /**
     * Base64 of IV + cipher text, on one line.
     */
    public static String encrypt(String plain, String key) {
        return Base64.encodeToString(seal(plain, key), Base64.NO_WRAP);
    }

    /**
     * The same cipher as encrypt, in the URL-safe Base64 alphabet without padding, so the text can
     * travel inside a message or URL as it is. decrypt reads both forms.
     */
    public static String encode(String plain, String key) {
        return Base64.encodeToString(seal(plain, key), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    /**
     * Reverses encrypt and encode. Text that was not made by them with this key throws
     * IllegalArgumentException.
     */
    public static String decrypt(String enc, String key) {
        byte[] data;
        try {
            data = Base64.decode(enc.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("not a cipher text", e);
        }
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt", e);
        }
    }

    private static byte[] seal(String plain, String key) {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(UTF8));
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            // AES/CBC/PKCS5Padding is on every Android device.
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}

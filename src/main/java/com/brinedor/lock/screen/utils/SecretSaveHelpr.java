/*
 * Holds no state; each call derives the key again and builds a new Cipher.
 */
package com.brinedor.lock.screen.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns a password into the text that is stored for it: AES with a key made from the given key
 * string (SHA-256, first 128 bits), Base64-encoded. The same key and password always give the same
 * text, so a password is checked by encrypting the input and comparing.
 */
public class SecretSaveHelpr {

    public static String encrypt(String key, String plainText) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(digest, 0, 16, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // Base64.DEFAULT ends the text with a line break, so stored text and a fresh
            // encryption compare equal only when both come from this method.
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            // Any failure, a null key or text included, comes out as an unchecked
            // IllegalStateException wrapping the cause.
            throw new IllegalStateException(e);
        }
    }
}

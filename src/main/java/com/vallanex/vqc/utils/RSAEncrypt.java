package com.vallanex.vqc.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the common request fields with the server's RSA public key (2048 bits, PKCS#1 v1.5),
 * block by block, and returns the cipher text in Base64. Only the public key is held here.
 */
public class RSAEncrypt {
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqzJ5Ls7zoHWfyGQ5fMiKxou6NSwssIYB9f7aUh20NKOv1vKCcReNzAxDPcB62CRsO7oRMcEI9fOt54V9gfB0Cxb7N/tR64SfxDopwOLknKeMCHA2fxhJUseBzRRXWhxMVz8YjLKsc5ZAjB0sAmfCVtVJv3XGxPq3MGNCGl3e71AGudIqJZxTXqxlMBsgc395oHDpWYiBI//st8jk2hqFZmQ5teAj5e4igV9bfMuUjugN9KlfizR6ZlTIN9RhulGe4JA9cbDb6lG4OL+gakK4a6uHN9sYoYVBFpgMrRkjCD9Zq6erAm57XMmk7fgWi4ZtxQ1O293UZJ6iPyEIfSyySQIDAQAB";
    /** The largest plain block PKCS#1 v1.5 takes with a 2048-bit key. */
    private static final int MAX_BLOCK = 245;

    public static String encrypt(String plain) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += MAX_BLOCK) {
                out.write(cipher.doFinal(data, off, Math.min(MAX_BLOCK, data.length - off)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}

/*
 * Hashes text with SHA-1 and returns the digest as hex, giving a 40-character signature.
 */
package com.elrinix.app.podcast.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {

    /** The lowercase hex SHA-1 of the text's UTF-8 bytes, as the stats server checks it. */
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps a leading zero, and a negative byte prints as its unsigned value: 10
                // gives "0a", and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this branch only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Hashes a string with MD5 over its UTF-8 bytes and renders the 16-byte digest as 32 lower-case
 * hex characters.
 */
package com.seldenix.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /** The MD5 digest of s's UTF-8 bytes, as lower-case hex. */
    public static String getMD5Str(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Formatter adds 256 to a negative byte for %x, so -1 prints as "ff" and every
                // byte gives exactly two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this unchecked wrap is not expected to
            // fire.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Produces short random salt strings and their UTF-8 bytes from one shared SecureRandom.
 */
package com.nornelio.csmp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.SecureRandom;

public class CSMPSaltUtils {
    public static final int SALT_LENGTH = 8;
    private static final SecureRandom saltSecureRandom = new SecureRandom();

    public static String generate() {
        // A random value below 2^130 written in base 32 (digits 0-9 and a-v) has up to 26 digits;
        // the first SALT_LENGTH of them form the salt.
        return new BigInteger(130, saltSecureRandom).toString(32).substring(0, SALT_LENGTH);
    }

    public static byte[] generateBytes() {
        try {
            return generate().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 of the 8 salt bytes is 12 characters ending in padding, and only the first 8 are
     * kept.
     */
    public static String generateString() {
        try {
            byte[] saltBytes = generateBytes();
            String saltBase64 = Base64.encodeToString(saltBytes, Base64.DEFAULT);
            return saltBase64.substring(0, SALT_LENGTH);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }
}

/*
 * Static helpers that route cipher and key calls through a shared EncryptionManager and provide
 * SHA-256, SHA-512 and array joining. Initialize must run before encrypt, decrypt or generateKey;
 * until then MANAGER is null and each of them returns null.
 */
package com.nornelio.csmp;

import android.content.Context;
import android.nornelio.EncryptionManager;

import com.nornelio.ByteArray;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CSMPUtils {
    /**
     * Set only by Initialize and read by every cipher helper.
     */
    private static EncryptionManager MANAGER;
    private static MessageDigest SHA256_DIGEST;
    private static MessageDigest SHA512_DIGEST;

    static {
        // If an algorithm is unavailable the failure is only printed and that digest field stays
        // null.
        try {
            SHA256_DIGEST = MessageDigest.getInstance("SHA-256");
            SHA512_DIGEST = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static void Initialize(Context context) {
        MANAGER = EncryptionManager.get(context);
    }

    /**
     * Any exception, here and in decrypt and generateKey, is printed and becomes a null return, so
     * callers see a failure only as null.
     */
    public static byte[] encrypt(byte[] key, byte[] iv, byte[] bytes) {
        try {
            ByteArray encrypted = MANAGER.encrypt(new ByteArray(key), new ByteArray(iv), new ByteArray(bytes));
            return encrypted.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) {
        try {
            ByteArray decrypted = MANAGER.decrypt(new ByteArray(key), new ByteArray(iv), new ByteArray(data));
            return decrypted.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] generateKey(int keySize, byte[] salt, byte[] indexer, byte[] password) {
        try {
            ByteArray key = MANAGER.generateKey(keySize, new ByteArray(salt), new ByteArray(indexer), new ByteArray(password));
            return key.getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronized because the digest instance is shared and keeps state between updates; digest
     * resets it for the next call.
     */
    public static synchronized byte[] sha256(byte[] bytes) {
        return SHA256_DIGEST.digest(bytes);
    }

    public static synchronized byte[] sha512(byte[] bytes) {
        return SHA512_DIGEST.digest(bytes);
    }

    /**
     * Copies a1 and then a2 into a new array; e.g. 3 and 2 bytes give 5, with a2 starting at index
     * 3. Neither input may be null.
     */
    public static byte[] joinArrays(byte[] a1, byte[] a2) {
        byte[] ab = new byte[a1.length + a2.length];
        System.arraycopy(a1, 0, ab, 0, a1.length);
        System.arraycopy(a2, 0, ab, a1.length, a2.length);

        return ab;
    }
}

/*
 * Declares the native cipher and key derivation calls, backed by the encryptionservice library,
 * which is loaded once when the class initializes.
 */
package com.nornelio;

public class EncryptionService {
	static {
        try {
            System.loadLibrary( "encryptionservice" );
        } catch (Throwable e) {
            // A load failure is only printed, so the class still initializes and the native calls
            // fail when first invoked.
            e.printStackTrace();
        }
	}

    public static native byte[] encryptNative(byte[] key, byte[] iv, byte[] source);

    public static native byte[] decryptNative(byte[] key, byte[] iv, byte[] encryptedData);

    public static native byte[] generateKey(int keySize, byte[] salt, byte[] indexer, byte[] password);
}

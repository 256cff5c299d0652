/*
 * Passes its salt and indexer to CSMPUtils.generateKey for keys and the IV alike, so generators
 * built from the same inputs make identical derivation requests, which lets decryption rebuild the
 * encryption key.
 */
package com.nornelio.csmp;

public class CSMPIndexingKeyGenerator implements CSMPKeyGenerator {
    private static final int IV_SIZE = 16;
    private final byte[] salt;
    private final byte[] indexer;

    public CSMPIndexingKeyGenerator(byte[] indexer, byte[] salt) {
        // Null inputs become empty arrays, so the derivation always gets non-null arrays.
        this.salt = salt != null ? salt : new byte[0];
        this.indexer = indexer != null ? indexer : new byte[0];
    }

    @Override
    public final byte[] generateKey(int keySizeInBytes) {
        return CSMPUtils.generateKey(keySizeInBytes, this.salt, this.indexer, new byte[keySizeInBytes]);
    }

    @Override
    public final byte[] generateIV() {
        // The IV is derived the same way as a key, at a fixed 16 bytes.
        return CSMPUtils.generateKey(IV_SIZE, this.salt, this.indexer, new byte[IV_SIZE]);
    }
}

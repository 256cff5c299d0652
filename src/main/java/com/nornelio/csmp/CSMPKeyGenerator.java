/*
 * Source of key and IV bytes for CSMPCrypt; decryption regenerates these values instead of reading
 * them from the data, so an implementation must reproduce its output.
 */
package com.nornelio.csmp;

public interface CSMPKeyGenerator {
    /**
     * Generate a key used for encrypting and decrypting the information.
     *
     * @param   keySizeInBytes      the size of the encryption key in bytes
     * @return the generated encryption key
     */
    byte[] generateKey(int keySizeInBytes);

    /**
     * Generate an iv used for encrypting and decrypting the information.
     *
     * @return the generated iv
     */
    byte[] generateIV();
}

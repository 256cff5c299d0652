/*
 * Encrypts file bytes with CSMPCrypt, attaching file-type metadata that records the file name so
 * decryption can give it back.
 */
package com.nornelio.csmp;

public class CSMPCryptFileUtil {
    public static byte[] encrypt(CSMPKeyGenerator keyGenerator, byte[] fileContent, String fileName) throws CSMPCryptException {
        CSMPMetaData metaData = CSMPMetaData.createFileInstance(fileName);
        return CSMPCrypt.encrypt(keyGenerator, metaData, fileContent);
    }
}

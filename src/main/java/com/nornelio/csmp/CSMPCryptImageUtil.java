/*
 * Encrypts image bytes with metadata that holds the file name, width and height; the dimensions
 * are how parsing tells an image from a plain file.
 */
package com.nornelio.csmp;

public class CSMPCryptImageUtil {
    public static byte[] encrypt(CSMPKeyGenerator keyGenerator, byte[] imageContent, String fileName, int width, int height) throws CSMPCryptException {
        CSMPMetaData metaData = CSMPMetaData.createImageInstance(fileName, width, height);
        return CSMPCrypt.encrypt(keyGenerator, metaData, imageContent);
    }
}

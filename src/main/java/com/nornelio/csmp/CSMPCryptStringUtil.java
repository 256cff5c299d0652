/*
 * Encrypts text as UTF-8 with text-type metadata and returns the framed result in Base64.
 * Decryption reverses both steps and returns only the content, dropping the metadata.
 */
package com.nornelio.csmp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class CSMPCryptStringUtil {
    public static String encrypt(CSMPKeyGenerator keyGenerator, String text) throws CSMPCryptException {
        try {
            CSMPMetaData metaData = CSMPMetaData.createTextInstance();
            byte[] encryptedData = CSMPCrypt.encrypt(keyGenerator, metaData, text.getBytes("UTF-8"));
            return Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new CSMPCryptException(e);
        }
    }

    public static String decrypt(CSMPKeyGenerator keyGenerator, String text) throws CSMPCryptException {
        String result = null;
        try {
            // An empty string returns null instead of decrypting.
            if (text.length() > 0) {
                byte[] encryptedData = Base64.decode(text, Base64.DEFAULT);
                // Failures inside CSMPCrypt already arrive as CSMPCryptException, so only the
                // charset case is caught here.
                CSMPDecryptResult decryptResult = CSMPCrypt.decrypt(keyGenerator, encryptedData);
                result = new String(decryptResult.getContents(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new CSMPCryptException(e);
        }

        return result;
    }
}

/*
 * Packs an email into one string of two Base64 parts joined by '$'. The first part is a JSON
 * object with the salt and indexer, encrypted as text with a fixed key generator that has no salt
 * or indexer. The second part is the body, encrypted with a generator built from that salt and
 * indexer, and its metadata carries the subject and the attachment name map. Decryption reverses
 * this: it opens the first part to recover the salt and indexer, rebuilds the same generator and
 * then opens the body.
 */
package com.nornelio.csmp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CSMPCryptEmailUtil {
    /**
     * Built from null inputs, which the generator turns into empty arrays, so every message's
     * parameter part uses the same key and IV.
     */
    private static CSMPKeyGenerator METADATA_KEY_GEN = new CSMPIndexingKeyGenerator(null, null);
    private static final String SUBJECT_KEY = "subject";
    private static final String ATTACHMENT_NAME_MAP_KEY = "attachmentNameMap";

    public static String encrypt(String saltString, String indexerString, String subject, String text, Map<String, String> attachmentNameMap) throws UnsupportedEncodingException {
        try {
            JSONObject encryptionParams = new JSONObject();
            encryptionParams.put("indexer", indexerString);
            encryptionParams.put("salt", saltString);

            // The salt and indexer travel with the message, so a reader needs only this fixed
            // generator to rebuild the body key.
            String encryptedParamsBase64 = CSMPCryptStringUtil.encrypt(METADATA_KEY_GEN, encryptionParams.toString());

            // Build the meta data holding the subject
            CSMPMetaData metaData = CSMPMetaData.createTextInstance();
            if (subject != null) {
                metaData.put(SUBJECT_KEY, subject);
            }

            // Add information about any attachments
            if (attachmentNameMap != null && attachmentNameMap.size() > 0) {
                // A null or empty map adds no entry, and decrypt then returns an empty map.
                JSONObject attachmentNameMapObject = new JSONObject();
                for (Map.Entry<String, String> entry : attachmentNameMap.entrySet()) {
                    attachmentNameMapObject.put(entry.getKey(), entry.getValue());
                }

                metaData.put(ATTACHMENT_NAME_MAP_KEY, attachmentNameMapObject);
            }

            byte[] saltBytes = saltString.getBytes("UTF-8");
            byte[] indexerBytes = indexerString.getBytes("UTF-8");
            // decrypt builds its generator with the same argument order; the two calls must stay
            // in step for the derived keys to match.
            CSMPKeyGenerator keyGenerator = new CSMPIndexingKeyGenerator(saltBytes, indexerBytes);

            // A null body is encrypted as empty content.
            byte[] textBytes = text != null ? text.getBytes("UTF-8") : new byte[0];

            // Perform the encryption
            byte[] encryptedTextBytes = CSMPCrypt.encrypt(keyGenerator, metaData, textBytes);

            // Return both sets of data
            return encryptedParamsBase64 + "$" + Base64.encodeToString(encryptedTextBytes, Base64.DEFAULT);
        } catch (Exception e) {
            // Every failure is printed and returns null instead of an exception.
            e.printStackTrace();
            return null;
        }
    }

    public static CSMPDecryptEmailResult decrypt(String textString) throws UnsupportedEncodingException, CSMPCryptException {
        CSMPDecryptEmailResult result = null;
        try {
            // Null or empty input returns null without decrypting.
            if (textString != null && textString.length() > 0) {
                // Base64 output never contains '$', so the split gives the parameter part first
                // and the body second; a string without '$' fails when parts[1] is read.
                String[] parts = textString.split("\\$");

                // Decrypt the params part
                String paramsString = CSMPCryptStringUtil.decrypt(METADATA_KEY_GEN, parts[0]);
                JSONObject paramsJSON = new JSONObject(paramsString);
                String saltString = paramsJSON.optString("salt");
                String indexerString = paramsJSON.optString("indexer");

                byte[] saltBytes = saltString != null ? saltString.getBytes("UTF-8") : null;
                byte[] indexerBytes = indexerString != null ? indexerString.getBytes("UTF-8") : null;

                byte[] textBytes = Base64.decode(parts[1], Base64.DEFAULT);

                // Decrypt the message body and its meta data
                CSMPKeyGenerator keyGenerator = new CSMPIndexingKeyGenerator(saltBytes, indexerBytes);
                CSMPDecryptResult decryptResult = CSMPCrypt.decrypt(keyGenerator, textBytes);
                CSMPMetaData metaData = decryptResult.getMetaData();

                Map<String, String> attachmentNameMap = new HashMap<String, String>();
                // Messages without attachments carry no such object, which leaves the map empty.
                JSONObject attachmentNameMapObject = metaData.optJSONObject(ATTACHMENT_NAME_MAP_KEY);
                if (attachmentNameMapObject != null) {
                    Iterator<String> keys = attachmentNameMapObject.keys();

                    while( keys.hasNext() ) {
                        String key = keys.next();
                        String value = attachmentNameMapObject.optString(key);
                        if (value != null) {
                            attachmentNameMap.put(key, value);
                        }
                    }
                }

                // Format the results
                result = new CSMPDecryptEmailResult(metaData, saltBytes, indexerBytes, metaData.optString(SUBJECT_KEY), new String(decryptResult.getContents(), "UTF-8"), attachmentNameMap);
            }
        } catch (Exception e) {
            // Every failure gets the same message, including metadata that came back null because
            // its JSON did not parse; the cause is not kept.
            throw new CSMPCryptException("Failed to decrypt body");
        }

        return result;
    }
}

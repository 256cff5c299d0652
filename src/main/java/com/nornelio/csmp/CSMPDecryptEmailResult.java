/*
 * Holder with final fields for a decrypted email: the body metadata, the salt and indexer
 * recovered from the parameter part, the subject, the UTF-8 body text and the attachment name map.
 * Getters return the stored arrays and map as they are, so callers share them with this object.
 */
package com.nornelio.csmp;

import java.util.Map;

public class CSMPDecryptEmailResult {
    final CSMPMetaData metaData;
    final byte[] salt;
    final byte[] indexer;
    final String subject;
    final String message;
    final Map<String, String> attachmentNameMap;

    public CSMPDecryptEmailResult(CSMPMetaData metaData, byte[] salt, byte[] indexer, String subject, String message, Map<String, String> attachmentNameMap) {
        this.metaData = metaData;
        this.salt = salt;
        this.indexer = indexer;
        this.subject = subject;
        this.message = message;
        this.attachmentNameMap = attachmentNameMap;
    }

    public CSMPMetaData getMetaData() {
        return this.metaData;
    }

    public byte[] getIndexer() {
        return this.indexer;
    }

    public byte[] getSalt() {
        return this.salt;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getMessage() {
        return this.message;
    }

    public Map<String, String> getAttachmentNameMap() {
        return this.attachmentNameMap;
    }
}

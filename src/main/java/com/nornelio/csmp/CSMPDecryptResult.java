/*
 * Pairs the parsed metadata with the content bytes that followed it; the metadata is null when its
 * JSON could not be parsed.
 */
package com.nornelio.csmp;

public class CSMPDecryptResult {
    final CSMPMetaData metaData;
    final byte[] contents;

    public CSMPDecryptResult(CSMPMetaData metaData, byte[] contents) {
        this.metaData = metaData;
        this.contents = contents;
    }

    public CSMPMetaData getMetaData() {
        return this.metaData;
    }

    public byte[] getContents() {
        return this.contents;
    }
}

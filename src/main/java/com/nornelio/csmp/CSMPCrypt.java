/*
 * Builds and reads the framed format shared by all content: an encrypted 16-byte detection block
 * that declares the metadata length, followed by the metadata JSON and payload encrypted together.
 * Encryption takes a key of the configured size and an IV from a CSMPKeyGenerator. Decryption does
 * not know that size, so it derives a key for each candidate size and keeps the one whose
 * detection block decrypts to the marker text. Initialize must run first, because it sets the key
 * size and the CSMPUtils cipher manager that every call relies on.
 */
package com.nornelio.csmp;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class CSMPCrypt {
    /**
     * Result of a successful detection-block probe: the key and IV that opened it and the metadata
     * byte length it declared.
     */
    private static class Header {
        private final byte[] key;
        private final byte[] iv;
        private final int metaDataLength;

        Header(byte[] key, byte[] iv, int metaDataLength) {
            this.key = key;
            this.iv = iv;
            this.metaDataLength = metaDataLength;
        }

        final byte[] getKey() {
            return this.key;
        }

        final byte[] getIV() {
            return this.iv;
        }

        final int getMetaDataLength() {
            return this.metaDataLength;
        }
    }

    /**
     * Sizes decryption tries, in this order; ENCRYPTION_KEY_SIZE must be one of them or decrypt
     * cannot find the key.
     */
    private static int[] TEST_KEY_SIZES = {64, 192, 32, 16};
    public final static int BLOCK_LENGTH = 16;
    public final static String TEST_BLOCK_FORMAT = "{SDF MDL:?}";
    public final static String TEST_BLOCK_CHECK_CONTAINS = "SDF MDL";
    /**
     * Used by every encryption; replaced by Initialize and 64 until then.
     */
    private static int ENCRYPTION_KEY_SIZE = 64;

    public static void Initialize(Context context, int encryptKeySize) throws CSMPCryptException {
        ENCRYPTION_KEY_SIZE = encryptKeySize;
        CSMPUtils.Initialize(context);
    }

    public static byte[] encrypt(CSMPKeyGenerator keyGenerator, CSMPMetaData metaData, byte[] contents) throws CSMPCryptException {
        try {
            byte[] key = keyGenerator.generateKey(ENCRYPTION_KEY_SIZE);
            byte[] iv = keyGenerator.generateIV();

            // Format meta data
            String metaDataString = metaData.toString();
            // The length is counted in UTF-8 bytes, matching how decrypt slices the decrypted
            // buffer.
            byte[] metaDataBytes = metaDataString.getBytes("UTF-8");
            // This length goes into the detection block; e.g. 57 bytes gives the text {SDF
            // MDL:57}, 12 characters, which padBlock fills with four spaces to 16.
            int metaLength = metaDataBytes.length;

            // Add format information for Detection Block
            byte[] testBlockBytes = padBlock(TEST_BLOCK_FORMAT.replace("?", metaLength + ""));

            // Encrypt the meta information and the contents
            byte[] metaAndData = CSMPUtils.joinArrays(metaDataBytes, contents);
            // Metadata and content are encrypted as one unit with the same key and IV later used
            // for the detection block; decrypt splits them again by the declared length.
            byte[] metaAndDataEncrypted = CSMPUtils.encrypt(key, iv, metaAndData);

            // Encrypt the detection block
            byte[] testBlockEncrypted = CSMPUtils.encrypt(key, iv, testBlockBytes);

            // Prepend the detection block to the encrypted data
            return CSMPUtils.joinArrays(testBlockEncrypted, metaAndDataEncrypted);
        } catch (Exception e) {
            // Any failure, including a null cipher result when CSMPUtils was not initialized,
            // reaches the caller as a CSMPCryptException wrapping the cause.
            e.printStackTrace();
            throw new CSMPCryptException(e);
        }
    }

    public static CSMPDecryptResult decrypt(CSMPKeyGenerator keyGenerator, byte[] encryptedData) throws CSMPCryptException {
        try {
            // Validate the data size
            if (encryptedData.length < BLOCK_LENGTH) {
                // Shorter input cannot hold the detection block.
                throw new CSMPCryptException("Invalid data size");
            }

            // Extract the encrypted detection and information block
            byte[] encryptedHeader = Arrays.copyOf(encryptedData, BLOCK_LENGTH);

            // Identify which key size has been used for the generation of this block
            Header header = decryptHeader(keyGenerator, encryptedHeader);

            // Make sure we could decrypt the block with one of the given key sizes
            if (header == null) {
                // No candidate key size produced the marker text.
                throw new CSMPCryptException("Invalid header");
            }

            // Extract key and meta data length
            byte[] key = header.getKey();
            byte[] iv = header.getIV();
            int metaLength = header.getMetaDataLength();
            // A non-positive length also catches the -1 that getMetaDataLength returns when the
            // block holds no usable digits.
            if (metaLength <= 0) {
                throw new CSMPCryptException("Invalid meta data");
            }

            // Decrypt the rest of the data
            byte[] encryptedRawData = Arrays.copyOfRange(encryptedData, BLOCK_LENGTH, encryptedData.length);
            // Everything after the first BLOCK_LENGTH bytes is the encrypted metadata and content,
            // so this relies on the encrypted detection block being exactly BLOCK_LENGTH bytes.
            byte[] decryptedRawData = CSMPUtils.decrypt(key, iv, encryptedRawData);

            // Parse the rest of the data into meta data and content
            String metaString = new String(Arrays.copyOf(decryptedRawData, metaLength));

            // Bytes past metaLength are the payload; e.g. with metaLength 57 and 100 decrypted
            // bytes, the content is the last 43.
            byte[] contentBytes = Arrays.copyOfRange(decryptedRawData, metaLength, decryptedRawData.length);

            // Return the result
            return new CSMPDecryptResult(CSMPMetaData.parseJSON(metaString), contentBytes);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CSMPCryptException(e);
        }
    }

    /**
     * Pads text shorter than BLOCK_LENGTH with spaces to exactly 16 characters; longer text is
     * kept whole, not cut. The result is null only if UTF-8 is unsupported.
     */
    public static byte[] padBlock(String textBlock) {
        String resultString = textBlock;
        if (textBlock.length() < BLOCK_LENGTH) {
            StringBuilder sb = new StringBuilder(BLOCK_LENGTH);
            sb.append(textBlock);
            while (sb.length() < BLOCK_LENGTH) {
                sb.append(" ");
            }
            resultString = sb.toString();
        }

        byte[] resultBytes = null;
        try {
            resultBytes = resultString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultBytes;
    }

    /**
     * Reads the length by deleting every non-digit, so "{SDF MDL:57}    " yields 57; no digits, or
     * a number too large for an int, gives -1.
     */
    private static int getMetaDataLength(String testBlock) {
        if (testBlock != null && !testBlock.isEmpty()) {
            int result = -1;
            try {
                String textInt = testBlock.replaceAll("\\D", "");
                result = Integer.parseInt(textInt);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return -1;
        }
    }

    /**
     * Tries every size in TEST_KEY_SIZES with one shared IV; a later match overwrites an earlier
     * one, so the last size whose output contains the marker wins. Any exception, such as a null
     * decryption result, ends the search and returns null.
     */
    private static Header decryptHeader(CSMPKeyGenerator keyGenerator, byte[] encryptedHeader) {
        try{
            Header result = null;
            byte[] iv = keyGenerator.generateIV();
            for (int keySize : TEST_KEY_SIZES) {
                byte[] key = keyGenerator.generateKey(keySize);
                byte[] decryptedHeader = CSMPUtils.decrypt(key, iv, encryptedHeader);

                String testBlock = new String(decryptedHeader, "UTF-8");
                if (testBlock.contains(TEST_BLOCK_CHECK_CONTAINS)) {
                    result = new Header(key, iv, getMetaDataLength(testBlock));
                }
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

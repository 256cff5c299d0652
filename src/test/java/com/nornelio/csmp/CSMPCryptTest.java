/*
 * Exercises CSMPCrypt with one fixed key generator. It covers the raw cipher, Base64 text, the
 * file, image and location wrappers and their metadata, and reading envelopes written under other
 * key sizes. It also checks that short data and a wrong salt are refused. Initialize runs with key
 * size 64 before each test, and one test switches the size itself.
 */
package com.nornelio.csmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSMPCryptTest {
    /**
     * Shared by every test; the fixed indexer and salt make each run derive the same key.
     */
    private final CSMPKeyGenerator keys = new CSMPIndexingKeyGenerator("inbox".getBytes(), "s4lt".getBytes());
    private final byte[] contents = "contents \u00e9\u00e8".getBytes(StandardCharsets.UTF_8);

    @Before
    public void initialize() throws CSMPCryptException {
        CSMPCrypt.Initialize(RuntimeEnvironment.getApplication(), 64);
    }

    @Test
    public void initializeHandsOnToTheNativeService() {
        byte[] key = new byte[64];
        byte[] iv = new byte[16];
        // A 64-byte all-zero key and a 16-byte IV must round trip through CSMPUtils once
        // Initialize has run.
        assertArrayEquals(contents, CSMPUtils.decrypt(key, iv, CSMPUtils.encrypt(key, iv, contents)));
    }

    @Test
    public void textRoundTripsThroughBase64() throws CSMPCryptException {
        String encrypted = CSMPCryptStringUtil.encrypt(keys, "Hello, w\u00f6rld");
        // Base64.decode throws IllegalArgumentException on bad input, so this line checks that the
        // output is valid Base64 without comparing anything.
        Base64.decode(encrypted, Base64.DEFAULT);
        assertEquals("Hello, w\u00f6rld", CSMPCryptStringUtil.decrypt(keys, encrypted));
    }

    @Test
    public void fileImageAndLocationComeBackWithTheirMetaData() throws CSMPCryptException {
        CSMPDecryptResult file = CSMPCrypt.decrypt(keys, CSMPCryptFileUtil.encrypt(keys, contents, "notes.txt"));
        assertEquals(CSMPMetaData.ContentType.File, file.getMetaData().getType());
        assertEquals("notes.txt", file.getMetaData().getFileName());
        assertArrayEquals(contents, file.getContents());

        // Width 64 and height 48 must survive the round trip in the image metadata.
        CSMPDecryptResult image = CSMPCrypt.decrypt(keys, CSMPCryptImageUtil.encrypt(keys, contents, "p.png", 64, 48));
        assertEquals(CSMPMetaData.ContentType.Image, image.getMetaData().getType());
        assertEquals("p.png", image.getMetaData().getFileName());
        assertEquals(64, image.getMetaData().getWidth());
        assertEquals(48, image.getMetaData().getHeight());
        assertArrayEquals(contents, image.getContents());

        CSMPDecryptResult location = CSMPCrypt.decrypt(keys, CSMPCryptLocationUtil.encrypt(keys, new LatLng(48.1, 11.6)));
        assertEquals(CSMPMetaData.ContentType.Location, location.getMetaData().getType());
        // A delta of 0 demands the exact doubles back, so the coordinates may not lose any
        // precision in the metadata.
        assertEquals(48.1, location.getMetaData().getCoordinate().latitude, 0);
        assertEquals(11.6, location.getMetaData().getCoordinate().longitude, 0);
    }

    @Test
    public void envelopesOfEveryKeySizeAreReadWithTheDefault() throws CSMPCryptException {
        // Each envelope is written with one key size and read after going back to 64. Decrypt must
        // therefore work out the size from the envelope itself, not from the current setting.
        for (int keySize : new int[]{16, 32, 64, 192}) {
            CSMPCrypt.Initialize(RuntimeEnvironment.getApplication(), keySize);
            byte[] encrypted = CSMPCryptFileUtil.encrypt(keys, contents, "f" + keySize);
            CSMPCrypt.Initialize(RuntimeEnvironment.getApplication(), 64);
            CSMPDecryptResult result = CSMPCrypt.decrypt(keys, encrypted);
            assertEquals("f" + keySize, result.getMetaData().getFileName());
            assertArrayEquals(contents, result.getContents());
        }
    }

    @Test
    public void shortDataOrAnotherKeyIsRefused() throws CSMPCryptException {
        byte[] encrypted = CSMPCryptFileUtil.encrypt(keys, contents, "notes.txt");
        CSMPKeyGenerator other = new CSMPIndexingKeyGenerator("inbox".getBytes(), "other".getBytes());
        // Data one byte shorter than BLOCK_LENGTH must throw instead of being read.
        assertThrows(CSMPCryptException.class, () -> CSMPCrypt.decrypt(keys, new byte[CSMPCrypt.BLOCK_LENGTH - 1]));
        // Only the salt differs, so the key differs; decrypt must throw rather than return
        // garbage.
        assertThrows(CSMPCryptException.class, () -> CSMPCrypt.decrypt(other, encrypted));
    }
}

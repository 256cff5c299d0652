/*
 * Checks e-mail envelopes end to end through CSMPCryptEmailUtil: encrypt and decrypt must give
 * back the subject, text, attachment map, salt and indexer. Null inputs must come back empty, and
 * any string that is not an envelope must raise CSMPCryptException.
 */
package com.nornelio.csmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSMPCryptEmailUtilTest {
    @Before
    public void initialize() throws CSMPCryptException {
        // Runs before every test, so each test starts from a 64-byte key setup.
        CSMPCrypt.Initialize(RuntimeEnvironment.getApplication(), 64);
    }

    @Test
    public void emailRoundTripsWithItsParams() throws Exception {
        Map<String, String> attachments = Collections.singletonMap("att1", "report.pdf");
        String encrypted = CSMPCryptEmailUtil.encrypt("s4ltS4lt", "inbox", "Subject", "Body \u00e9", attachments);
        // The envelope must split on '$' into exactly two non-empty parts; String.split drops
        // trailing empty strings, so "a$" would count as one part.
        assertEquals(2, encrypted.split("\\$").length);

        CSMPDecryptEmailResult result = CSMPCryptEmailUtil.decrypt(encrypted);
        assertEquals("Subject", result.getSubject());
        assertEquals("Body \u00e9", result.getMessage());
        assertEquals(attachments, result.getAttachmentNameMap());
        // Salt and indexer come back as their UTF-8 bytes, not as strings.
        assertArrayEquals("s4ltS4lt".getBytes("UTF-8"), result.getSalt());
        assertArrayEquals("inbox".getBytes("UTF-8"), result.getIndexer());
    }

    @Test
    public void nullSubjectAndTextComeBackEmpty() throws Exception {
        // Null subject, text and attachment map still give an envelope, which must decrypt to
        // empty strings and an empty map.
        CSMPDecryptEmailResult result = CSMPCryptEmailUtil.decrypt(CSMPCryptEmailUtil.encrypt("s4ltS4lt", "inbox", null, null, null));
        assertEquals("", result.getSubject());
        assertEquals("", result.getMessage());
        assertEquals(Collections.emptyMap(), result.getAttachmentNameMap());
    }

    @Test
    public void textThatIsNoEnvelopeIsRefused() {
        assertThrows(CSMPCryptException.class, () -> CSMPCryptEmailUtil.decrypt("no envelope"));
    }
}

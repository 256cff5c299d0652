/*
 * Runs one e-mail round trip: it sets up CSMPCrypt, then seals subject, body and one attachment
 * name under a fresh salt and the indexer "inbox", prints the envelope, and opens it again with
 * only the envelope string in hand.
 */
package com.nornelio.csmp.example;

import com.nornelio.csmp.CSMPCrypt;
import com.nornelio.csmp.CSMPCryptEmailUtil;
import com.nornelio.csmp.CSMPDecryptEmailResult;
import com.nornelio.csmp.CSMPSaltUtils;

import java.util.Collections;

/** Encrypts the e-mail subject and body given on the command line, prints the envelope, then reads it back. */
public class EmailExample {
    /**
     * Needs at least two arguments, subject then body; fewer ends in an
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        // Outside a device there is no Context, and EncryptionManager.get does not use it
        CSMPCrypt.Initialize(null, 64);

        String envelope = CSMPCryptEmailUtil.encrypt(CSMPSaltUtils.generateString(), "inbox", args[0], args[1],
                Collections.singletonMap("attachment1", "notes.txt"));
        System.out.println("Envelope: " + envelope);

        CSMPDecryptEmailResult result = CSMPCryptEmailUtil.decrypt(envelope);
        System.out.println("Subject: " + result.getSubject());
        System.out.println("Body: " + result.getMessage());
        System.out.println("Attachments: " + result.getAttachmentNameMap().values());
    }
}

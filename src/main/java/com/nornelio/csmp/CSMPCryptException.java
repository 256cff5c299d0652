/*
 * Checked exception that carries a fixed default message, a wrapped cause, or a specific reason
 * for a failed encryption or decryption.
 */
package com.nornelio.csmp;

public class CSMPCryptException extends Exception {
    public CSMPCryptException() {
        super("Cannot decrypt message");
    }

    public CSMPCryptException(Throwable e) {
        super(e);
    }

    public CSMPCryptException(String detailMessage) {
        super(detailMessage);
    }
}

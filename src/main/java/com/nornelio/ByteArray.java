/*
 * Holds a byte array by reference; getBytes returns that same array.
 */
package com.nornelio;

public class ByteArray {
    private final byte[] bytes;

    public ByteArray(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return this.bytes;
    }
}

package com.nornelio.csmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSMPUtilsTest {
    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    @Test
    public void digestsMatchKnownVectors() {
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(CSMPUtils.sha256(abc)));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", hex(CSMPUtils.sha512(abc)));
    }

    @Test
    public void joinArraysKeepsOrder() {
        assertArrayEquals(new byte[]{1, 2, 3}, CSMPUtils.joinArrays(new byte[]{1, 2}, new byte[]{3}));
        assertArrayEquals(new byte[]{3}, CSMPUtils.joinArrays(new byte[0], new byte[]{3}));
    }
}

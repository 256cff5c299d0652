/*
 * Covers the CSMPUtils helpers and the layers under them. It checks the SHA-256 and SHA-512
 * digests, also under concurrent calls. It checks byte-array joining, and key derivation through
 * both CSMPUtils.generateKey and CSMPIndexingKeyGenerator. It round-trips EncryptionManager
 * directly with ByteArray values and checks CSMPSaltUtils lengths and freshness. Only the key test
 * calls Initialize.
 */
package com.nornelio.csmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.nornelio.EncryptionManager;

import com.nornelio.ByteArray;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSMPUtilsTest {
    /**
     * BigInteger with signum 1 reads the bytes as unsigned, and the width pads leading zeros to
     * two hex digits per byte; {0x00, 0x0f} gives "000f", not "f".
     */
    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
    }

    @Test
    public void digestsMatchKnownVectorsAlsoFromManyThreads() throws Exception {
        byte[] abc = "abc".getBytes(StandardCharsets.UTF_8);
        // These are the well-known digests of "abc".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hex(CSMPUtils.sha256(abc)));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
                + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", hex(CSMPUtils.sha512(abc)));

        // 4096 zero bytes; the value matters less than having the same input in every task.
        byte[] data = new byte[4096];
        Callable<String> hashes = () -> hex(CSMPUtils.sha256(data)) + hex(CSMPUtils.sha512(data));
        // The single-threaded result is the reference every concurrent call must match.
        String expected = hashes.call();
        // 2000 tasks on 4 threads call both digests at once, so any state they share between calls
        // would show up as a mismatch.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<String>> results = new ArrayList<>();
        for (int i = 0; i < 2000; i++) {
            results.add(pool.submit(hashes));
        }
        for (Future<String> result : results) {
            assertEquals(expected, result.get());
        }
        pool.shutdown();
    }

    @Test
    public void joinArraysKeepsOrder() {
        assertArrayEquals(new byte[]{1, 2, 3}, CSMPUtils.joinArrays(new byte[]{1, 2}, new byte[]{3}));
        // An empty first array must leave only the second.
        assertArrayEquals(new byte[]{3}, CSMPUtils.joinArrays(new byte[0], new byte[]{3}));
    }

    @Test
    public void keysHaveTheAskedSizeAndDependOnEveryInput() throws CSMPCryptException {
        // Required before generateKey, which the other tests here do not call.
        CSMPCrypt.Initialize(RuntimeEnvironment.getApplication(), 64);
        byte[] salt = "ab".getBytes();
        byte[] indexer = "c".getBytes();
        for (int keySize : new int[]{16, 32, 64, 192}) {
            // The key length follows keySize for every size tried, from 16 up to 192.
            assertEquals(keySize, CSMPUtils.generateKey(keySize, salt, indexer, new byte[keySize]).length);
        }

        byte[] key = CSMPUtils.generateKey(32, salt, indexer, new byte[32]);
        assertArrayEquals(key, CSMPUtils.generateKey(32, salt, indexer, new byte[32]));
        // "ab"+"c" and "a"+"bc" join to the same bytes, so the key must not depend on the plain
        // concatenation of salt and indexer.
        assertFalse(Arrays.equals(key, CSMPUtils.generateKey(32, "a".getBytes(), "bc".getBytes(), new byte[32])));
        assertFalse(Arrays.equals(key, CSMPUtils.generateKey(32, salt, "d".getBytes(), new byte[32])));
        // The last argument also changes the key, even when only its length and contents differ.
        assertFalse(Arrays.equals(key, CSMPUtils.generateKey(32, salt, indexer, new byte[]{1})));

        CSMPKeyGenerator generator = new CSMPIndexingKeyGenerator(indexer, salt);
        assertEquals(16, generator.generateIV().length);
        // The generator built from (indexer, salt) must give exactly the key that generateKey
        // gives for 32 zero bytes as its last argument.
        assertArrayEquals(key, generator.generateKey(32));
        // Null indexer and salt still yield a key, and it must differ.
        assertFalse(Arrays.equals(key, new CSMPIndexingKeyGenerator(null, null).generateKey(32)));
    }

    @Test
    public void managerRoundTripsAndAnotherKeyGivesOtherBytes() {
        EncryptionManager manager = EncryptionManager.get(RuntimeEnvironment.getApplication());
        // A 192-byte key derived from empty salt and indexer.
        ByteArray key = manager.generateKey(192, new ByteArray(new byte[0]), new ByteArray(new byte[0]), new ByteArray(new byte[192]));
        ByteArray iv = new ByteArray(new byte[16]);
        ByteArray source = new ByteArray("source".getBytes());
        ByteArray encrypted = manager.encrypt(key, iv, source);
        assertArrayEquals(source.getBytes(), manager.decrypt(key, iv, encrypted).getBytes());
        // The same source and IV under a different key must give different ciphertext.
        assertFalse(Arrays.equals(encrypted.getBytes(), manager.encrypt(new ByteArray(new byte[192]), iv, source).getBytes()));
    }

    @Test
    public void saltsAreEightFreshCharacters() {
        // All three generators must return SALT_LENGTH units: characters for the strings, bytes
        // for the array.
        assertEquals(CSMPSaltUtils.SALT_LENGTH, CSMPSaltUtils.generate().length());
        assertEquals(CSMPSaltUtils.SALT_LENGTH, CSMPSaltUtils.generateBytes().length);
        assertEquals(CSMPSaltUtils.SALT_LENGTH, CSMPSaltUtils.generateString().length());
        // Two calls in a row must not repeat a salt.
        assertNotEquals(CSMPSaltUtils.generateString(), CSMPSaltUtils.generateString());
        assertNotEquals(CSMPSaltUtils.generate(), CSMPSaltUtils.generate());
    }
}

/*
 * Thin bridge that unwraps ByteArray arguments into the raw arrays EncryptionService's native
 * methods take, and wraps each native result back into a ByteArray.
 */
package android.nornelio;

import android.content.Context;

import com.nornelio.ByteArray;
import com.nornelio.EncryptionService;

public class EncryptionManager {
    public ByteArray encrypt(ByteArray key, ByteArray iv, ByteArray source) {
        return new ByteArray(EncryptionService.encryptNative(key.getBytes(), iv.getBytes(), source.getBytes()));
    }

    public ByteArray decrypt(ByteArray key, ByteArray iv, ByteArray source) {
        return new ByteArray(EncryptionService.decryptNative(key.getBytes(), iv.getBytes(), source.getBytes()));
    }

    public ByteArray generateKey(int keySize, ByteArray salt, ByteArray indexer, ByteArray password) {
        return new ByteArray(EncryptionService.generateKey(keySize, salt.getBytes(), indexer.getBytes(), password.getBytes()));
    }

    /**
     * The context is not used; every call builds a new instance with no state.
     */
    public static EncryptionManager get(Context context) {
        return new EncryptionManager();
    }
}

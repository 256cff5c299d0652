/*
 * The native side of com.nornelio.EncryptionService.
 * encryptNative/decryptNative: AES-256 in CTR mode (output as long as input), keyed with the SHA-256 digest of the
 * given key, with the given 16-byte IV. generateKey: PBKDF2-HMAC-SHA256 over the password, salted with the salt's
 * length, the salt and the indexer.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/sha.h>

#define IV_SIZE 16
#define ITERATIONS 10000

static unsigned char *bytes(JNIEnv *env, jbyteArray array, jsize *length) {
    *length = (*env)->GetArrayLength(env, array);
    unsigned char *result = malloc(*length + 1);
    (*env)->GetByteArrayRegion(env, array, 0, *length, (jbyte *) result);
    return result;
}

static jbyteArray newArray(JNIEnv *env, const unsigned char *data, jsize length) {
    jbyteArray result = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, result, 0, length, (const jbyte *) data);
    return result;
}

static void throwNew(JNIEnv *env, const char *className, const char *message) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, className), message);
}

static jbyteArray crypt(JNIEnv *env, jbyteArray key, jbyteArray iv, jbyteArray source) {
    jsize keyLength, ivLength, length;
    int outLength = 0;
    unsigned char cipherKey[SHA256_DIGEST_LENGTH];
    unsigned char *keyBytes = bytes(env, key, &keyLength);
    unsigned char *ivBytes = bytes(env, iv, &ivLength);
    unsigned char *data = bytes(env, source, &length);
    jbyteArray result = NULL;

    if (ivLength != IV_SIZE) {
        throwNew(env, "java/lang/IllegalArgumentException", "The IV must be 16 bytes");
    } else {
        EVP_CIPHER_CTX *context = EVP_CIPHER_CTX_new();
        SHA256(keyBytes, keyLength, cipherKey);
        if (context != NULL && EVP_EncryptInit_ex(context, EVP_aes_256_ctr(), NULL, cipherKey, ivBytes)
                && EVP_EncryptUpdate(context, data, &outLength, data, length)) {
            result = newArray(env, data, length);
        } else {
            throwNew(env, "java/lang/IllegalStateException", "Encryption failed");
        }
        EVP_CIPHER_CTX_free(context);
    }

    free(keyBytes);
    free(ivBytes);
    free(data);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_nornelio_EncryptionService_encryptNative(JNIEnv *env, jclass type,
        jbyteArray key, jbyteArray iv, jbyteArray source) {
    return crypt(env, key, iv, source);
}

JNIEXPORT jbyteArray JNICALL Java_com_nornelio_EncryptionService_decryptNative(JNIEnv *env, jclass type,
        jbyteArray key, jbyteArray iv, jbyteArray encryptedData) {
    return crypt(env, key, iv, encryptedData);
}

JNIEXPORT jbyteArray JNICALL Java_com_nornelio_EncryptionService_generateKey(JNIEnv *env, jclass type,
        jint keySize, jbyteArray salt, jbyteArray indexer, jbyteArray password) {
    jsize saltLength, indexerLength, passwordLength;
    unsigned char *saltBytes = bytes(env, salt, &saltLength);
    unsigned char *indexerBytes = bytes(env, indexer, &indexerLength);
    unsigned char *passwordBytes = bytes(env, password, &passwordLength);
    size_t joinedLength = 4 + saltLength + indexerLength;
    unsigned char *joined = malloc(joinedLength);
    unsigned char *key = malloc(keySize + 1);
    jbyteArray result = NULL;

    /* The salt's length keeps salt "ab" with indexer "c" apart from salt "a" with indexer "bc" */
    joined[0] = (unsigned char) (saltLength >> 24);
    joined[1] = (unsigned char) (saltLength >> 16);
    joined[2] = (unsigned char) (saltLength >> 8);
    joined[3] = (unsigned char) saltLength;
    memcpy(joined + 4, saltBytes, saltLength);
    memcpy(joined + 4 + saltLength, indexerBytes, indexerLength);

    if (PKCS5_PBKDF2_HMAC((const char *) passwordBytes, passwordLength, joined, (int) joinedLength, ITERATIONS,
            EVP_sha256(), keySize, key)) {
        result = newArray(env, key, keySize);
    } else {
        throwNew(env, "java/lang/IllegalStateException", "Key generation failed");
    }

    free(saltBytes);
    free(indexerBytes);
    free(passwordBytes);
    free(joined);
    free(key);
    return result;
}

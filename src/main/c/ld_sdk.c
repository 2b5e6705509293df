/*
 * libld-sdk: the native side of com.ld.sdk.account.LDNative.
 *
 * encrypt5(body, timestamp, requestId, deviceId, key) signs a request:
 *   sign = lowercase hex of HMAC-SHA256(key, body + timestamp + requestId + deviceId)
 * with every string taken as UTF-8 and a null argument read as "".
 * init(key) keeps a key for encrypt(data), which returns the same HMAC of data under that key
 * (plain SHA-256 of data while no key was given); init answers whether the key is non-empty.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    uint32_t h[8];
    uint64_t length;
    unsigned char block[64];
    size_t used;
} sha256_ctx;

static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const unsigned char *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = (uint32_t) p[i * 4] << 24 | (uint32_t) p[i * 4 + 1] << 16 | (uint32_t) p[i * 4 + 2] << 8 | p[i * 4 + 3];
    for (i = 16; i < 64; i++)
        w[i] = w[i - 16] + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3)) + w[i - 7]
               + (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10));
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i];
        t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c) {
    static const uint32_t iv[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
                                   0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
    memcpy(c->h, iv, sizeof(iv));
    c->length = 0;
    c->used = 0;
}

static void sha256_update(sha256_ctx *c, const unsigned char *p, size_t n) {
    c->length += n;
    while (n > 0) {
        size_t take = 64 - c->used < n ? 64 - c->used : n;
        memcpy(c->block + c->used, p, take);
        c->used += take; p += take; n -= take;
        if (c->used == 64) {
            sha256_block(c, c->block);
            c->used = 0;
        }
    }
}

static void sha256_final(sha256_ctx *c, unsigned char out[32]) {
    uint64_t bits = c->length * 8;
    unsigned char pad = 0x80, zero = 0, len[8];
    int i;
    sha256_update(c, &pad, 1);
    while (c->used != 56) sha256_update(c, &zero, 1);
    for (i = 0; i < 8; i++) len[i] = (unsigned char) (bits >> (56 - 8 * i));
    sha256_update(c, len, 8);
    for (i = 0; i < 32; i++) out[i] = (unsigned char) (c->h[i / 4] >> (24 - 8 * (i % 4)));
}

/* a Java string as UTF-8 bytes (String.getBytes("UTF-8")); null reads as empty */
typedef struct {
    jbyteArray array;
    jbyte *bytes;
    jsize length;
} utf8;

static utf8 utf8_get(JNIEnv *env, jstring s) {
    utf8 u = {NULL, NULL, 0};
    if (s != NULL) {
        jclass cls = (*env)->GetObjectClass(env, s);
        jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
        u.array = (jbyteArray) (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
        u.length = (*env)->GetArrayLength(env, u.array);
        u.bytes = (*env)->GetByteArrayElements(env, u.array, NULL);
    }
    return u;
}

static void utf8_release(JNIEnv *env, utf8 *u) {
    if (u->array != NULL) (*env)->ReleaseByteArrayElements(env, u->array, u->bytes, JNI_ABORT);
}

static jstring to_hex(JNIEnv *env, const unsigned char digest[32]) {
    char hex[65];
    int i;
    for (i = 0; i < 32; i++) {
        hex[i * 2] = "0123456789abcdef"[digest[i] >> 4];
        hex[i * 2 + 1] = "0123456789abcdef"[digest[i] & 15];
    }
    hex[64] = 0;
    return (*env)->NewStringUTF(env, hex);
}

/* HMAC-SHA256 over the concatenated parts, as a Java string of lowercase hex */
static jstring hmac_hex(JNIEnv *env, const unsigned char *key, size_t key_len, utf8 *parts, int count) {
    unsigned char k[64], ipad[64], opad[64], inner[32], mac[32];
    sha256_ctx c;
    int i;
    memset(k, 0, sizeof(k));
    if (key_len > 64) {
        sha256_init(&c);
        sha256_update(&c, key, key_len);
        sha256_final(&c, k);
    } else if (key_len > 0) {
        memcpy(k, key, key_len);
    }
    for (i = 0; i < 64; i++) {
        ipad[i] = k[i] ^ 0x36;
        opad[i] = k[i] ^ 0x5c;
    }
    sha256_init(&c);
    sha256_update(&c, ipad, 64);
    for (i = 0; i < count; i++) sha256_update(&c, (const unsigned char *) parts[i].bytes, (size_t) parts[i].length);
    sha256_final(&c, inner);
    sha256_init(&c);
    sha256_update(&c, opad, 64);
    sha256_update(&c, inner, 32);
    sha256_final(&c, mac);
    return to_hex(env, mac);
}

static unsigned char *init_key = NULL;
static size_t init_key_len = 0;

JNIEXPORT jboolean JNICALL Java_com_ld_sdk_account_LDNative_init(JNIEnv *env, jclass cls, jstring key) {
    utf8 u = utf8_get(env, key);
    free(init_key);
    init_key = NULL;
    init_key_len = (size_t) u.length;
    if (init_key_len > 0) {
        init_key = malloc(init_key_len);
        memcpy(init_key, u.bytes, init_key_len);
    }
    utf8_release(env, &u);
    return init_key_len > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_ld_sdk_account_LDNative_encrypt(JNIEnv *env, jclass cls, jstring data) {
    utf8 u = utf8_get(env, data);
    jstring result;
    if (init_key_len > 0) {
        result = hmac_hex(env, init_key, init_key_len, &u, 1);
    } else {
        unsigned char digest[32];
        sha256_ctx c;
        sha256_init(&c);
        sha256_update(&c, (const unsigned char *) u.bytes, (size_t) u.length);
        sha256_final(&c, digest);
        result = to_hex(env, digest);
    }
    utf8_release(env, &u);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_ld_sdk_account_LDNative_encrypt5(JNIEnv *env, jclass cls, jstring body,
        jstring timestamp, jstring requestId, jstring deviceId, jstring key) {
    utf8 parts[4], k = utf8_get(env, key);
    jstring result;
    int i;
    parts[0] = utf8_get(env, body);
    parts[1] = utf8_get(env, timestamp);
    parts[2] = utf8_get(env, requestId);
    parts[3] = utf8_get(env, deviceId);
    result = hmac_hex(env, (const unsigned char *) k.bytes, (size_t) k.length, parts, 4);
    for (i = 0; i < 4; i++) utf8_release(env, &parts[i]);
    utf8_release(env, &k);
    return result;
}

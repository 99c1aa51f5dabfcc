/*
 * Turns the session token into a Base64 string and back with AES-GCM under one key-store alias,
 * creating the key on first use. encrypt lets the cipher pick a fresh IV and prepends its 12
 * bytes; decrypt splits them off again, and the GCM tag check rejects another key or altered
 * bytes, which ends in null.
 */
package io.brivolor.android.core.data.auth

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.inject.Inject

private const val KEY_STORE = "AndroidKeyStore"
private const val KEY_ALIAS = "brivolor_session_token"
private const val TRANSFORMATION = "AES/GCM/NoPadding"
private const val IV_SIZE = 12
private const val TAG_BITS = 128

/**
 * Encrypts the session token with an AES key kept in the Android key store. The stored form is
 * Base64 of the IV followed by the ciphertext.
 */
class TokenCrypto @Inject constructor() {

    fun encrypt(plain: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key())
        // With a 128-bit tag, a 5-byte token gives 12 IV bytes, 5 ciphertext bytes and 16 tag
        // bytes, 33 in all before Base64.
        val sealed = cipher.iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(sealed, Base64.NO_WRAP)
    }

    /** Null for anything it cannot read: bad Base64, another key, or a changed ciphertext. */
    fun decrypt(encrypted: String): String? = runCatching {
        val sealed = Base64.decode(encrypted, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, sealed, 0, IV_SIZE))
        String(cipher.doFinal(sealed, IV_SIZE, sealed.size - IV_SIZE), Charsets.UTF_8)
    }.getOrNull()

    private fun key(): SecretKey {
        // The store must be loaded before use; an existing key under the alias is reused, so
        // tokens encrypted earlier stay readable.
        val keyStore = KeyStore.getInstance(KEY_STORE).apply { load(null) }
        (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
        generator.init(
            KeyGenParameterSpec.Builder(
                KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build(),
        )
        return generator.generateKey()
    }
}

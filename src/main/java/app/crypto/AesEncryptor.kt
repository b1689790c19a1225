/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. The key text is unwrapped once through KeyEncryptor, and its trimmed hash
 * supplies both the key bytes and, from its first 16 characters, the IV, so encrypt and decrypt
 * always derive matching parameters. Each call builds its own Cipher while holding the object's
 * lock.
 */
package app.crypto

import app.common.AppUtils
import common.ext.core.helpers.ChoiceUtils
import java.io.IOException
import net.iharder.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesEncryptor {

    // the name its Java and Kotlin callers reach it by
    @JvmField val instance = this

    // The key text is stored encrypted and unwrapped with KeyEncryptor
    private val keyText: String by AppUtils.lazy {
        // Raw bytes for KeyEncryptor, which expects GCM ciphertext with its tag appended.
        val encKey  = Base64.decode("9N6Z/OxlKJ5wrvXAlDT7v4XYyFNx0uQbil8=")
        KeyEncryptor.decrypt(encKey)
    }

    private val key: SecretKeySpec by AppUtils.lazy {
        // The hash string's UTF-8 bytes become the key, so Cipher.init accepts it only if they
        // come to 16, 24 or 32 bytes.
        keyText.run(String::trim)
            .run(ChoiceUtils::hash)
            .toByteArray(Charsets.UTF_8)
            .let { SecretKeySpec(it, "AES") }
    }

    // IV is the first 16 characters of the hashed key text
    private val ivSpec: IvParameterSpec by AppUtils.lazy {
        keyText.run(String::trim)
            .run(ChoiceUtils::hash)
            .substring(0, 16)
            .toByteArray(Charsets.UTF_8)
            .run(::IvParameterSpec)
    }

    /**
     * Built anew on every read, so no Cipher state carries between calls.
     */
    private val decryptCipher: Cipher get() {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
        return cipher
    }

    private val encryptCipher: Cipher get() {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec)
        return cipher
    }

    fun encrypt(text: String): String {
        synchronized (this) {
            AppUtils.logInfo("AESEncryptor", "encrypting ${text.length} chars")
            val result = encryptCipher.doFinal(text.toByteArray())
            return try {
                // A Base64 failure yields an empty string instead of an exception.
                Base64.encodeBytes(result, 0, result.size, 0)
            } catch (e: IOException) {
                ""
            }
        }
    }

    fun decrypt(cipherText: String): String {
        synchronized (this) {
            AppUtils.logInfo("AESEncryptor", "decrypting '$cipherText'")
            // Malformed Base64 or bad padding throws to the caller; both sides use UTF-8.
            val result = String(decryptCipher.doFinal(Base64.decode(cipherText)))
            AppUtils.logInfo("AESEncryptor", "decrypt result length = ${result.length}")
            return result

        }
    }
}

/*
 * Unwraps the stored key text for AesEncryptor with AES in GCM mode. Both the key and the IV come
 * from the hash of one fixed string, and the IV is taken from the first 16 characters of that
 * hash.
 */
package app.crypto

import app.common.AppUtils
import common.ext.core.helpers.ChoiceUtils
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object KeyEncryptor {

    private val key: SecretKeySpec by AppUtils.lazy {
        ChoiceUtils.hash("AndroidKeyStore".trim())
                .toByteArray(Charsets.UTF_8)
                .let { SecretKeySpec(it, "AES") }
    }

    // IV is the first 16 characters of the hashed key text
    private val ivSpec: IvParameterSpec by AppUtils.lazy {
        ChoiceUtils.hash("AndroidKeyStore".trim())
                .substring(0, 16)
                .toByteArray(Charsets.UTF_8)
                .run(::IvParameterSpec)
    }

    private val decryptCipher: Cipher get() {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
        return cipher
    }

    fun decrypt(encryptedData: ByteArray): String {
        synchronized (this) {
            AppUtils.logInfo("KeyEncryptor", "decrypting ${encryptedData.size} bytes")
            // doFinal checks the GCM tag and throws if it fails, so a wrong key or altered bytes
            // never return text.
            return decryptCipher.doFinal(encryptedData).toString(Charsets.UTF_8)
        }
    }
}

/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes, which is 32 characters long. Null
 * or empty input, or a failed digest, gives an empty string.
 */
package app.applist

import android.text.TextUtils
import java.security.MessageDigest

internal object Md5Hasher {
    fun md5Hex(data: String?): String {
        if (TextUtils.isEmpty(data) || data == null) {
            return ""
        }
        return md5Digest(data.toByteArray(Charsets.UTF_8))?.toHex() ?: ""
    }

    private val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    fun md5Digest(data: ByteArray): ByteArray? {
        return try {
            val md5 = MessageDigest.getInstance("MD5")
            md5?.update(data)
            md5?.digest()
        } catch (ignore: Exception) {
            null
        }
    }

    private fun ByteArray?.toHex(): String {
        if (null == this || this.isEmpty()) {
            return ""
        }
        val hex = StringBuilder(this.size * 2)
        for (b in this) {
            // The sign-extended byte is masked before shifting, so byte -1 gives nibbles 15 and
            // 15, written as "ff".
            hex.append(HEX_DIGITS[b.toInt() and 0xF0 shr 4]).append(HEX_DIGITS[b.toInt() and 0x0F])
        }
        return hex.toString()
    }
}

/*
 * XORs each character with the key, cycling through the key, then Base64-encodes the UTF-8 bytes
 * of the result on one line. Null or empty input gives an empty string.
 */
package app.applist

import android.text.TextUtils
import android.util.Base64

object XorBase64Encoder {
    fun xorBase64Encode(value: String?, key: String): String {
        if (TextUtils.isEmpty(value)) {
            return ""
        }
        var index = 0
        val xoredBuilder = StringBuilder()
        value?.forEach {
            val v1 = it.code
            // The key must be non-empty, or the modulo throws. For example, 'a' (0x61) xor 'b'
            // (0x62) gives 0x03.
            val v2 = key[index % key.length].code

            index++
            val xorResult = v1 xor v2
            if (xorResult < 0 || xorResult > 65535) {
                throw IllegalArgumentException("Invalid Char code: $xorResult")
            }
            val xorChar = xorResult.toChar()
            xoredBuilder.append(xorChar)
        }
        return Base64.encodeToString(xoredBuilder.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }
}

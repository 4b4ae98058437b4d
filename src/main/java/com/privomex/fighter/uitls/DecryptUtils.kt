/*
 * Reverses a Base64 plus repeating-key XOR encoding, using the config_key string resource as the
 * key; null or empty input gives an empty string.
 */
package com.privomex.fighter.uitls

import android.text.TextUtils
import android.util.Base64
import com.privomex.fighter.R
import com.privomex.fighter.base.App

object DecryptUtils {
    fun onDecrypt(result: String?): String {

        if (TextUtils.isEmpty(result)){
            return ""
        }

        val key = App.context.getString(R.string.config_key)

        val newByte = Base64.decode(result,Base64.NO_WRAP)
        val builder = StringBuilder()
        var j = 0
        for (c in String(newByte) ){
            // The key index wraps around, so with a 3-character key the fourth decoded character
            // uses key[0] again.
            val d = c.code xor key[j++ % key.length].code
            if (d < 0 || d > 0xFFFF) {
                throw IllegalArgumentException("Invalid Char code: $d")
            }
            builder.append(d.toChar()) // 拼接解密结果
        }
        return builder.toString()
    }
}

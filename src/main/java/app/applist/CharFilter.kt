package app.applist

/**
 * 字符过滤工具类
 */
object CharFilter {

    /**
     * 判断字符是否是C1, C0等控制字符
     */
    fun isInvalidChar(c: Char): Boolean {
        val cp = c.code
        // NUL and tab are kept even though they are C0 controls.
        if (cp == 0 || cp == 9) {
            return false
        }
        if (cp == 0xA) { // 换行
            return false
        }
        // Every Char is one UTF-16 unit: a character in 0x10000..0x10FFFF (an emoji) comes as two
        // surrogate halves, and each half is kept. CR (0xD) is flagged.
        if (cp in 0x20..0xD7FF) {
            return false
        }
        if (cp in 0xE000..0xFFFD) {
            return false
        }
        if (c.isSurrogate()) {
            return false
        }
        return true
    }

    /**
     * 判断字符串中是否包含C1、C0等控制字符
     * @param str 待判定的字符串
     * @return true, 包含C1、C0等控制字符; false, 不包含
     */
    fun containsInvalidChar(str: String): Boolean {
        for (c in str) {
            if (isInvalidChar(c)) {
                return true
            }
        }
        return false
    }

    /**
     * 将C1、C0等控制字符替换为指定字符串，连续的控制字符只替换一次
     * @param value 原字符串
     * @param new 替换字符串
     */
    fun replaceInvalidChars(value: String, new: String): String {
        var res = ""
        var isReplaced = false
        // 遍历所有字符, 并替换为指定字符串
        for (c in value) {
            if (isInvalidChar(c)) {
                // A run of invalid chars becomes a single copy of the replacement.
                if (!isReplaced) {
                    res += new
                    isReplaced = true
                }
            } else {
                res += c
                isReplaced = false
            }
        }
        return res
    }
}

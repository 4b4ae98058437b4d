/*
 * Formats a byte count as a string with one decimal place and a B, KB, MB or GB suffix, using
 * powers of 1024; null and zero both give "0B".
 */
package app.format

import java.text.DecimalFormat

object ByteSizeFormatter {
    fun formatSize(bytes: Long?): String {
        // The pattern always prints one decimal digit, so 500 bytes gives "500.0B".
        val decimalFormat = DecimalFormat("#.0")
        if (bytes == null || bytes == 0L) {
            return "0B"
        }
        return if (bytes < 1024) {
            decimalFormat.format(bytes.toDouble()) + "B"
        } else if (bytes < 1048576) {
            // For example, 1536 bytes gives 1536 / 1024 = 1.5, so "1.5KB".
            decimalFormat.format(bytes.toDouble() / 1024) + "KB"
        } else if (bytes < 1073741824) {
            decimalFormat.format(bytes.toDouble() / 1048576) + "MB"
        } else {
            decimalFormat.format(bytes.toDouble() / 1073741824) + "GB"
        }
    }
}

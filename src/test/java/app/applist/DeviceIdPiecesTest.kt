/*
 * Checks three helpers. Md5Hasher gives lowercase hex, and empty output for empty or null input.
 * XorBase64Encoder can be undone. CharFilter finds control characters and replaces each run of
 * them once.
 */
package app.applist

import android.util.Base64
import com.privomex.fighter.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DeviceIdPiecesTest : AppTest() {

    @Test
    fun md5HexGivesLowercaseHexOfTheUtf8TextAndEmptyForNoText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Hasher.md5Hex("abc"))
        // DeviceIdManager hashes "<oaid hash><androidId hash>": a 32-char l_id
        assertEquals(32, Md5Hasher.md5Hex("-12345" + "67890").length)
        assertEquals("", Md5Hasher.md5Hex(""))
        assertEquals("", Md5Hasher.md5Hex(null))
    }

    @Test
    fun xorBase64EncodeIsUndoneByBase64ThenTheSameCyclicXor() {
        val key = "k3y"
        val plain = """{"code":0,"detail":[{"key":"splash"}]}"""
        val encoded = XorBase64Encoder.xorBase64Encode(plain, key)
        val xored = String(Base64.decode(encoded, Base64.NO_WRAP), Charsets.UTF_8)
        // Undoes the cyclic XOR: character i is XORed with key[i % 3] for this three-character
        // key, so index 3 reuses key[0].
        val decoded = xored.mapIndexed { i, c -> (c.code xor key[i % key.length].code).toChar() }.joinToString("")
        assertEquals(plain, decoded)
        assertEquals("", XorBase64Encoder.xorBase64Encode(null, key))
    }

    @Test
    fun charFilterReplacesEachRunOfControlCharsOnce() {
        assertTrue(CharFilter.containsInvalidChar("a\u0001b"))
        assertFalse(CharFilter.containsInvalidChar("a\tb\nc"))
        assertEquals("a?b?c", CharFilter.replaceInvalidChars("a\u0001\u0002b\rc", "?"))
        // a character beyond U+FFFF (an emoji, two UTF-16 units) is text, not a control
        assertFalse(CharFilter.containsInvalidChar("a\uD83D\uDE00b"))
        assertEquals("a\uD83D\uDE00?", CharFilter.replaceInvalidChars("a\uD83D\uDE00\u0001", "?"))
    }
}

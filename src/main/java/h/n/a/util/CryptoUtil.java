/*
 * Decrypts Base64 DES text with a key derived from a fixed seed. The seed's UTF-8 bytes are
 * pair-swapped, turned back into a string and passed to DesCipher, which Base64-decodes that
 * string into the key bytes.
 */
package h.n.a.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class CryptoUtil {

    // The DES key is the seed string with each pair of bytes swapped
    public static String getMcsKey() {
        byte[] keys = swapBytePairs(toUtf8Bytes("com.nearme.mcs"));
        return keys != null ? new String(keys, Charset.forName("UTF-8")) : "";
    }

    /**
     * Null input or an encoding failure yields an empty array, never null.
     */
    public static byte[] toUtf8Bytes(String str) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return new byte[0];
    }

    public static byte[] swapBytePairs(byte[] bytes) {
        // Swaps in place and returns the same array, and an odd last byte stays where it is; for
        // example {1,2,3,4,5} becomes {2,1,4,3,5}.
        int length = bytes.length % 2 == 0 ? bytes.length : bytes.length - 1;
        for (int i = 0; i < length; i += 2) {
            byte temp = bytes[i];
            bytes[i] = bytes[i + 1];
            bytes[i + 1] = temp;
        }
        return bytes;
    }

    public static String decryptDes(String dns) {
        String result = "";
        // Null or empty input and any decryption error all yield an empty string, and errors are
        // passed on to McsLog.error.
        if (!TextUtils.isEmpty(dns)) {
            try {
                result = DesCipher.decryptDes(dns, getMcsKey());
            } catch (Exception e) {
                McsLog.error("desDecrypt-" + e.getMessage());
            }
        }
        return result;
    }
}

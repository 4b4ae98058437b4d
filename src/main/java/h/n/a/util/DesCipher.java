/*
 * Performs DES decryption in which both the ciphertext and the key arrive as Base64 strings.
 */
package h.n.a.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class DesCipher {
    public static String decryptDes(String content, String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES");
        Key k = buildDesKey(key);
        cipher.init(Cipher.DECRYPT_MODE, k);
        // The ciphertext is Base64-decoded before decryption. The plaintext is then decoded with
        // the platform default charset and trimmed of leading and trailing whitespace and control
        // characters.
        byte[] deContents = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(deContents, Charset.defaultCharset()).trim();
    }

    public static Key buildDesKey(String key) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {

        // DESKeySpec needs at least 8 decoded key bytes and uses only the first 8; with fewer it
        // throws InvalidKeyException.
        DESKeySpec keySpec = new DESKeySpec(Base64.decode(key, Base64.DEFAULT));

        return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
    }
}

package crop.computer.askey.androidlib.http.request;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CTR mode without padding. The key and the IV are the UTF-8 bytes of the given strings
 * (a 16-character IV; a 16-, 24- or 32-character key). The ciphertext is written as uppercase hex,
 * so it can go into a URL query or a text/plain body as it is.
 */
public class AES_CTR_NoPadding {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encrypt(String plainText, String key, String iv) throws GeneralSecurityException {
        byte[] cipherBytes = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder(cipherBytes.length * 2);
        for (byte b : cipherBytes) {
            hex.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return hex.toString();
    }

    /**
     * cipherText is hex in either case; anything else throws.
     */
    public static String decrypt(String cipherText, String key, String iv) throws GeneralSecurityException {
        String hex = cipherText.trim();
        if (hex.length() % 2 != 0) throw new IllegalArgumentException("Odd hex length");
        byte[] cipherBytes = new byte[hex.length() / 2];
        for (int i = 0; i < cipherBytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) throw new IllegalArgumentException("Not hex: " + hex);
            cipherBytes[i] = (byte) ((high << 4) | low);
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(cipherBytes), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}

/*
 * Encrypts and decrypts text with AES-128, using a key derived from the app's package name and
 * carrying the ciphertext as lowercase hex. generatorKey builds a hex string from the package
 * name, and both encrypt and decrypt hash that string again with MD5 to get the 16-byte key. As a
 * result, the same package always gives the same key. encrypt turns UTF-8 text into hex through
 * parseByte2HexStr, and decrypt reverses it through toByte.
 */
package kr.co.solvemex.mobile.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES128 ECB/PKCS5Padding for javascript
 */
public class AESForNodejs {
    public static final String DEFAULT_CODING = "utf-8";

    public static String decrypt(Context context, String message) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        // The 32-character hex key string is UTF-8 encoded and hashed with MD5, giving exactly the
        // 16 bytes an AES-128 key needs.
        byte[] instanceKey = MessageDigest.getInstance("MD5").digest(generatorKey(context).getBytes(DEFAULT_CODING));

        SecretKeySpec secretKeySpec = new SecretKeySpec(instanceKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        return new String(cipher.doFinal(toByte(message)));
    }

    public static String encrypt(Context context, String message) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        byte[] messageBytes = message.getBytes(DEFAULT_CODING);
        byte[] instanceKey = MessageDigest.getInstance("MD5").digest(generatorKey(context).getBytes(
                DEFAULT_CODING));
        SecretKeySpec secretKeySpec = new SecretKeySpec(instanceKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        // PKCS5 padding rounds up to whole 16-byte blocks and always adds at least one byte, so a
        // 5-byte message gives 32 hex characters and a 16-byte message gives 64.
        return parseByte2HexStr(cipher.doFinal(messageBytes));
    }

    public static String generatorKey(Context context) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {

        String key = context.getPackageName();
        // Drops the last dot-separated segment, e.g. "com.example.app" becomes "com.example"; a
        // name with no dot makes lastIndexOf return -1 and substring throw.
        key = key.substring(0, key.lastIndexOf('.'));
        byte[] keyByte = key.getBytes(DEFAULT_CODING);
        return parseByte2HexStr(MessageDigest.getInstance("MD5").digest(keyByte));
    }

    private static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF stops negative bytes from sign-extending, so byte -1 prints as
            // "ff" and every byte yields exactly two characters.
            sb.append(String.format("%02x", buf[i] & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] toByte(String hexString) {
        // Two characters make one byte; with an odd length the last character is ignored.
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            // e.g. "ff" parses to 255 and byteValue wraps it to -1; a pair that is not hex throws
            // NumberFormatException.
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2),16).byteValue();
        }
        return result;
    }
}

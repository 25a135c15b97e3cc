package com.evdelix.toolkit.security;

import android.util.Base64;

import com.evdelix.toolkit.logging.RLog;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class is used for encryption, decryption, and hashing purposes.
 */
public class SecurityHelper {

    private static final String TAG = "SecurityHelper";
    /**
     * The one-argument hashString, encrypt and decrypt use this key. setGlobal changes it for
     * every later call in the process.
     */
    private static String SECURITY_KEY = "security";

    private SecurityHelper() {
    }

    /**
     * Set security key globally
     * @param global key to set
     */
    public static void setGlobal(String global) {
        SECURITY_KEY = global;
    }

    /**
     * Creates a hashed value of given string, using the preset security key as the HMAC-SHA256 key
     *
     * @param string to hash
     * @return hashed string
     */
    public static String hashString(String string) {
        return hashString(string, SECURITY_KEY);
    }

    /**
     * Creates a hashed value of parameter string with the given salt, uses HMAC-SHA256
     *
     * @param string value to hash
     * @param salt   key for hashing; null gives null, empty returns the string unchanged
     * @return hashed string
     */
    public static String hashString(String string, String salt) {

        if (salt == null || string == null)
            return null;

        // An empty salt or empty input returns the input unhashed.
        if (salt.length() == 0 || string.length() == 0)
            return string;

        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            // getBytes without a charset encodes both the key and the input in the platform
            // default charset.
            SecretKeySpec secret_key = new SecretKeySpec(salt.getBytes(), "HmacSHA256");
            sha256_HMAC.init(secret_key);

            byte[] result = sha256_HMAC.doFinal(string.getBytes());
            string = "";

            for (byte b : result) {
                // Each byte becomes two lowercase hex digits, so the 32-byte HMAC-SHA256 result
                // gives 64 characters. The mask turns a negative byte into a value from 0 to 255
                // first.
                string += String.format("%02x", b & 0xff);
            }

            return string;
        } catch (Exception e) {
            RLog.e("Error hashing string");
            e.printStackTrace();
            // Any failure is logged and returns null, the same result as null input.
            return null;
        }
    }

    /**
     * Encrypt string with the use of the preset global security key
     *
     * @param string string to encrypt
     * @return encrypted string
     */
    public static String encrypt(String string) {
        return encrypt(string, SECURITY_KEY);
    }

    /**
     * Encrypt string using DES algorithm with the provided security key
     *
     * @param string string to encrypt
     * @param key    key to encrypt string with; null gives null, empty returns the string unchanged
     * @return encrypted string
     */
    public static String encrypt(String string, String key) {

        if (key == null || string == null)
            return null;

        if (key.length() == 0 || string.length() == 0)
            return string;

        try {
            // DESKeySpec takes the first 8 bytes of the UTF-8 key. A shorter key throws and is
            // caught below, giving null. The default "security" is exactly 8 bytes.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey skey = keyFactory.generateSecret(keySpec);

            byte[] cleartext = string.getBytes("UTF8");
            // CTR with NoPadding makes the ciphertext the same length as the UTF-8 input. decrypt
            // must use the same transformation.
            Cipher cipher = Cipher.getInstance("DES/CTR/NoPadding");

            // IV bytes are 0 to 7 for DES's 8-byte block. encrypt and decrypt build the same IV,
            // and both must change together or stored values stop decrypting.
            byte[] iv = new byte[cipher.getBlockSize()];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = (byte) i;
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, skey, ivParameterSpec);
            byte[] encryptedPwdBytes = cipher.doFinal(cleartext);

            // Base64.DEFAULT inserts line breaks, and decrypt decodes with the same flag.
            return Base64.encodeToString(encryptedPwdBytes, Base64.DEFAULT);
        } catch (Exception e) {
            RLog.e("Error encrypting string");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Attemps to decrypt a given string that was encrypted using the "encrypt" static method.
     * Uses the globally set security key to decrypt the string.
     *
     * @param string string to decrypt
     * @return decrypted string
     */
    public static String decrypt(String string) {
        return decrypt(string, SECURITY_KEY);
    }

    /**
     * Attemps to decrypt a given string that was encrypted using the "encrypt" static method.
     *
     * @param string string to decrypt
     * @param key    key to decrypt with; null gives null, empty returns the string unchanged
     * @return decrypted string
     */
    public static String decrypt(String string, String key) {

        if (key == null || string == null)
            return null;

        if (key.length() == 0 || string.length() == 0)
            return string;

        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey skey = keyFactory.generateSecret(keySpec);

            // The input must be Base64 output from encrypt. Invalid Base64 throws, and the catch
            // returns null.
            final byte[] encrypedPwdBytes = Base64.decode(string, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES/CTR/NoPadding");

            byte[] iv = new byte[cipher.getBlockSize()];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = (byte) i;
            }
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.DECRYPT_MODE, skey, ivParameterSpec);
            byte[] plainTextBytes = cipher.doFinal(encrypedPwdBytes);

            return new String(plainTextBytes);
        } catch (Exception e) {
            RLog.e("Error decrypting string");
            e.printStackTrace();
            return null;
        }
    }
}

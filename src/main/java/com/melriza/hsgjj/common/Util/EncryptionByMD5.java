/*
 * Computes the MD5 digest of a byte array and renders it as 32 lowercase hex characters, returning
 * null if the digest algorithm is unavailable. main prints the hash of a fixed sample word.
 */
package com.melriza.hsgjj.common.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionByMD5 {

    public static String getMD5(byte[] source) {
        String s = null;
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source);
            byte digest[] = md.digest();
            char str[] = new char[32];
            int k = 0;
            // An MD5 digest is always 16 bytes, and each byte becomes two hex characters, filling
            // all 32 slots.
            for (int i = 0; i < 16; i++) {
                byte b = digest[i];
                // The byte is promoted to int with sign extension, so & 0xf is needed to keep only
                // the high nibble. For byte 0xA3, >>> 4 gives 0x0FFFFFFA, and masking leaves 0xA,
                // giving 'a'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            s = new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static void main(String[] args) {
        // getBytes uses the platform default charset, so non-ASCII input could hash differently
        // across machines.
        String str = getMD5("beijing".getBytes());
        System.out.println(str);
    }
}

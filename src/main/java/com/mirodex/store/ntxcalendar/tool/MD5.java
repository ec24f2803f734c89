/*
 * MD5 digest of a whole stream as 32 lower-case hex digits; null when the stream cannot be read.
 * The OTA screen compares it with the digest the server gives for the firmware file.
 */
package com.mirodex.store.ntxcalendar.tool;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public static String calculateMD5(InputStream is) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = is.read(buf)) > 0)
                digest.update(buf, 0, n);
        } catch (IOException e) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest())
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}

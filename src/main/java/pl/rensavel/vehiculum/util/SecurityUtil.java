/*
 * Hashes a string with SHA-1 over its ASCII bytes and returns the digest in Base64. Characters
 * outside ASCII become '?' before hashing. On failure it reports to Crashlytics and returns null,
 * and a null input throws NullPointerException.
 */
package pl.rensavel.vehiculum.util;

import android.util.Base64;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    public static String computeSHAHash(String password) {
        MessageDigest mdSha1 = null;
        String result = null;
        try {
            mdSha1 = MessageDigest.getInstance("SHA-1");
            mdSha1.update(password.getBytes("ASCII"));
            byte[] data = mdSha1.digest();
            result = encodeBase64(data);
        } catch (NoSuchAlgorithmException | IOException e) {
            Crashlytics.log("Can't compute hash!");
            Crashlytics.logException(e);
        }

        return result;
    }

    /**
     * Base64.DEFAULT ends the output with a newline, so a 20-byte SHA-1 digest encodes to 28
     * characters plus "\n", and stored values compared against it must include that newline.
     */
    private static String encodeBase64(byte[] data) throws java.io.IOException {
        return Base64.encodeToString(data, 0, data.length, Base64.DEFAULT);
    }

}

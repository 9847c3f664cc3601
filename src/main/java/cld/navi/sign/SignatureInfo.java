/*
 * Reads the app's own package signatures and returns an upper-case MD5 hex digest of the first
 * one, or null when the lookup or the digest algorithm fails.
 */
package cld.navi.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureInfo {

    /**
     * The MD5 of the app's first signing certificate as 32 upper-case hex digits; null when the
     * package has no signature.
     */
    public static String getCertificateMD5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            StringBuilder md5 = new StringBuilder();
            // Only signatures[0] is hashed. Each byte becomes two hex digits, so the 16-byte
            // digest gives 32 characters, and byte -1 becomes "FF".
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                md5.append(String.format("%02X", b));
            }
            return md5.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}

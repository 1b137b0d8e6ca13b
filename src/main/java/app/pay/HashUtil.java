/*
 * Hashes strings with SHA-1 or MD5 and formats byte arrays as lowercase hex text. Every helper is
 * static, and no state is kept between calls. The hex output always uses two digits per byte.
 */
package app.pay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

	/**
	 * Hashes the bytes of s in the platform's default charset. The result is the raw 20-byte SHA-1
	 * digest, or null if the algorithm lookup fails.
	 */
	public static final byte[] sha1(String s) {
		byte digest[] = null;
		try {
			MessageDigest messageDigest = MessageDigest
					.getInstance("SHA1");
			messageDigest.update(s.getBytes());
			digest = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.showLog("MD5AndSHAUtil-eccrypt:" + e);
		}
		return digest;
	}
	
	  /**
     * MD5 hash of the UTF-8 bytes of the input as a lowercase hex string; empty on failure.
     */
    public static final String md5Hex(String source) {
        try {
        	MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(source.getBytes("UTF-8"));
            byte[] digest = messageDigest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Pads single-digit values so each byte yields two characters. For example, 0x0a
                // gives "0a" rather than "a".
                hexString.append((Integer.toHexString(0xFF & digest[i]).length() == 1)
                        ? "0" + Integer.toHexString(0xFF & digest[i])
                        : Integer.toHexString(0xFF & digest[i]));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            //ignore
        }
        return "";
    }
    
	/**
	 * Masking with 255 turns a negative byte into its unsigned value, so -1 gives 255 and then
	 * "ff". Values below 16 get a leading zero, so 5 gives "05".
	 */
	public static String toHex(byte bytes[]) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int value = bytes[i] & 255;
			if (value < 16)
				hexString.append("0");
			hexString.append(Integer.toHexString(value));
		}
		return hexString.toString();
	}
}

package app.pay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

	/**
	 * SHA-1 of the string's bytes in the platform default charset; null if the algorithm is
	 * unavailable. s must not be null.
	 */
	public static final byte[] sha1(String s) {
		byte abyte0[] = null;
		try {
			MessageDigest messagedigest = MessageDigest
					.getInstance("SHA1");
			messagedigest.update(s.getBytes());
			abyte0 = messagedigest.digest();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.showLog("MD5AndSHAUtil-eccrypt:" + e);
		}
		return abyte0;
	}
	
	  /**
     * MD5 hash of the UTF-8 bytes of the input as a lowercase hex string; empty on failure.
     */
    public static final String md5Hex(String source) {
        try {
        	MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(source.getBytes("UTF-8"));
            byte[] digest = messagedigest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Pads one-digit values with a leading zero so every byte gives two hex
                // characters; 0x0A becomes "0a".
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
	 * Lowercase hex, two characters per byte; {0x05, 0xFF} gives "05ff". A null array throws.
	 */
	public static String toHex(byte abyte0[]) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < abyte0.length; i++) {
			int j = abyte0[i] & 255;
			if (j < 16)
				stringbuffer.append("0");
			stringbuffer.append(Integer.toHexString(j));
		}
		return stringbuffer.toString();
	}
}

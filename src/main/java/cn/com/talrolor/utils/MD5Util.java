package cn.com.talrolor.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

	/**
	 * MD5 digest of the text's UTF-8 bytes, as 32 lowercase hex characters.
	 */
	public static String getMD5(String text) throws Exception {
		byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// %032x puts back the leading zeros that BigInteger drops, and signum 1 keeps the value
		// unsigned.
		return String.format("%032x", new BigInteger(1, hash));
	}
}

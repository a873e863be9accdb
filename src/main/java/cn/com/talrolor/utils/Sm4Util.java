package cn.com.talrolor.utils;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

public class Sm4Util {

	/**
	 * SM3 digest of the text's UTF-8 bytes, as 64 lowercase hex characters.
	 */
	public static String sm3(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		SM3Digest digest = new SM3Digest();
		digest.update(data, 0, data.length);
		// SM3 gives 32 bytes, hence 64 hex characters; doFinal fills the array from offset 0.
		byte[] hash = new byte[digest.getDigestSize()];
		digest.doFinal(hash, 0);
		return Hex.toHexString(hash);
	}
}

package com.brimemex.news_module;

import java.io.IOException;

/**
 * Base64 decoding for the news feed's encoded fields.
 */
public class Base64 {

	/**
	 * Standard alphabet. Characters outside it, such as line breaks, are skipped. Malformed input,
	 * such as a dangling last character, throws IOException. android.util.Base64 is used as it
	 * exists from API 8, unlike java.util.Base64 (API 26).
	 */
	public static byte[] decode(byte[] data) throws IOException {
		try {
			return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}

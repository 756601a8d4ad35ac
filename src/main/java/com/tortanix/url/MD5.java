package com.tortanix.url;

/**
 * MD5 as lower-case hex of the UTF-8 bytes (the same digest UrlTool signs with).
 */
public class MD5 {

	public static String getMD5(String info) {
		return new UrlTool(null).getMD5(info);
	}
}

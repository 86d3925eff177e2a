/*
 * Computes lowercase hex digests of file contents, strings and byte arrays. A single MessageDigest
 * is created in the static block and shared by every method. Each method feeds bytes with update
 * and then finishes with digest, which also resets it, so calls must not interleave across
 * threads. toHex, toHexRange and appendHex each map one byte to two characters through HEX_DIGITS.
 */
package com.altavel.adsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileDigest {
	private static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	// 缓存MessageDigest的引用

	private static MessageDigest digest = null;

	static {
		try {
			// If the algorithm is unavailable, the exception is ignored and digest stays null.
			digest = MessageDigest.getInstance("");
		} catch (NoSuchAlgorithmException e) {

		}
	}

	// 返回文件内容的摘要，不是文件时返回null
	public static String fileChecksum(String fileName) throws IOException {
		File f = new File(fileName);

		// Directories and missing paths both fail isFile and give null.
		if (f.isFile()) {
			InputStream fis = new FileInputStream(f);
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop; each pass hashes only the len
			// bytes actually read.
			while ((len = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			fis.close();
			// digest() also resets the shared instance, so the next call starts from a clean
			// state.
			return toHex(digest.digest());
		} else {
			return null;
		}
	}

	// 返回字符串string的摘要

	private static String digestString(String src) {
		byte[] bytes = src.getBytes();
		digest.update(bytes);
		return toHex(digest.digest());
	}

	// 返回数组bytes的摘要
	private static String digestBytes(byte[] bytes) {
		digest.update(bytes);
		return toHex(digest.digest());
	}

	// 将字节数组转化成十六进制形式的字符串
	private static String toHex(byte[] digestBytes) {
		StringBuffer hexBuffer = new StringBuffer(digestBytes.length * 2);

		// Example: byte 0xA7 is -89 as a Java byte. After int promotion, masking gives 0xA0 >> 4 =
		// 10, which maps to 'a', and the low bits give 7, which maps to '7', so it appends "a7".
		for (int i = 0; i < digestBytes.length; i++) {
			byte b = digestBytes[i];

			// 先取高四位，再取低四位，分别转成十六进制字符
			char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
			char c1 = HEX_DIGITS[b & 0xf];
			hexBuffer.append(c0);
			hexBuffer.append(c1);
		}

		return hexBuffer.toString();
	}

	// 将字节数组的前len个字节转化成十六进制形式的字符串，offset不被使用
	private static String toHexRange(byte[] digestBytes, int offset, int len) {
		StringBuffer hexBuffer = new StringBuffer(len * 2);
		// len must not exceed digestBytes.length, or indexing throws.
		for (int i = 0; i < len; i++) {
			byte b = digestBytes[i];
			char c0 = HEX_DIGITS[(b & 0xf0) >> 4]; // b的高4位
			char c1 = HEX_DIGITS[b & 0xf]; // 与0x0f按位与得到b的低4位
			hexBuffer.append(c0);
			hexBuffer.append(c1);
		}
		return hexBuffer.toString();
	}

	private static void appendHex(byte b, StringBuffer hexBuffer) {
		char c0 = HEX_DIGITS[(b & 0xf0) >> 4]; // 先是高四位
		char c1 = HEX_DIGITS[b & 0x0f]; // 再是低四位
		hexBuffer.append(c0);
		hexBuffer.append(c1);
	}
}

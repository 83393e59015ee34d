package com.fenrovex.carlease.util.car;

/**
 * Byte helpers for the terminal frames built and parsed by AnalysisUtils.
 */
public class Utils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static byte sn = 0;

	/**
	 * Decodes two hex digits per byte, so decimal digit strings come out as BCD ("1234" gives
	 * {0x12, 0x34}). An odd-length string is read as if it had a leading '0'.
	 */
	public static byte[] hexStrToBytes(String hexStr) {
		String s = hexStr.length() % 2 == 0 ? hexStr : "0" + hexStr;
		byte[] re = new byte[s.length() / 2];
		for (int i = 0; i < re.length; i++) {
			re[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) | Character.digit(s.charAt(2 * i + 1), 16));
		}
		return re;
	}

	/**
	 * Rolling frame serial number; wraps from 127 to -128.
	 */
	public static synchronized byte getSN() {
		return sn++;
	}

	public static byte[] bytesConcat(byte[] a, byte[] b) {
		byte[] re = new byte[a.length + b.length];
		System.arraycopy(a, 0, re, 0, a.length);
		System.arraycopy(b, 0, re, a.length, b.length);
		return re;
	}

	/**
	 * Two upper-case hex digits per byte, no separators: {0x0A, (byte) 0xFF} gives "0AFF".
	 */
	public static String bytesToHexStr(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Eight '0'/'1' characters, most significant bit first: 0x05 gives "00000101".
	 */
	public static String getBinaryStrFromByte(byte b) {
		StringBuilder sb = new StringBuilder(8);
		for (int i = 7; i >= 0; i--) {
			sb.append((b >> i) & 1);
		}
		return sb.toString();
	}
}

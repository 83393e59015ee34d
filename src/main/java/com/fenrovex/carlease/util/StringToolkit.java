/*
 * Blank-string test that the services use before sending or showing text.
 */
package com.fenrovex.carlease.util;

/**
 * 字符串工具
 */
public class StringToolkit {

	/**
	 * null、空串或只含空白时为空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

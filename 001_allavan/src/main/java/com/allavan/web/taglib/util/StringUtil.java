/*
 * Splits strings on a literal separator, with comma as the default.
 */
package com.allavan.web.taglib.util;

import java.util.ArrayList;
import java.util.List;

public class StringUtil {

	/**
	 * 按逗号拆分字符串
	 */
	public static List<String> splitString(String str) {
		return splitString(str, ",");
	}

	/**
	 * 按分隔符拆分字符串，去掉各项两端的空白
	 */
	public static List<String> splitString(String str, String seperator) {
		List<String> list = new ArrayList<String>();
		int start = 0;
		// indexOf matches the separator literally, not as a regex, and each piece is trimmed.
		// Example: "a, b,,c" gives a, b, an empty item and c.
		for (int pos = str.indexOf(seperator); pos != -1; pos = str.indexOf(seperator, start)) {
			list.add(str.substring(start, pos).trim());
			start = pos + seperator.length();
		}
		// The tail after the last separator is always added, so an empty string gives one empty
		// item and a trailing separator gives a final empty item.
		list.add(str.substring(start).trim());
		return list;
	}
}

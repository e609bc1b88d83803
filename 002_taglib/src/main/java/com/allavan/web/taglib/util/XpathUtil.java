/*
 * Resolves tag attribute values that may be attribute paths into page data, returning a string or
 * a boolean.
 */
package com.allavan.web.taglib.util;

import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * 可用Xpath的属性：以@开头的值是路径，第一步是page、request、session或application中的属性，
 * 之后每一步(/分隔)是Map的键；@@表示字面的@；其他的值就是其本身
 */
public class XpathUtil {

	public static String getStringByXpathSupport(Object root, String value) {
		if (value == null || !value.startsWith("@")) {
			return value;
		}
		if (value.startsWith("@@")) {
			// Example: "@@x" returns "@x" without any lookup.
			return value.substring(1);
		}
		// Example: "@user/name" finds attribute user through findAttribute, which checks page,
		// request, session and application in that order, then takes key name from that Map; a
		// missing step or a non-Map value gives null.
		String[] steps = value.substring(1).split("/");
		// root must be a PageContext or null, and null resolves every path to null.
		Object obj = root == null ? null : ((PageContext) root).findAttribute(steps[0]);
		for (int i = 1; i < steps.length && obj != null; i++) {
			obj = obj instanceof Map ? ((Map<?, ?>) obj).get(steps[i]) : null;
		}
		return obj == null ? null : obj.toString();
	}

	public static boolean getBooleanByXpathSupport(Object root, String value, boolean defaultValue) {
		String str = getStringByXpathSupport(root, value);
		// parseBoolean is true only for "true" in any letter case; any other resolved text gives
		// false, and the default applies only when resolution yields null.
		return str == null ? defaultValue : Boolean.parseBoolean(str);
	}
}

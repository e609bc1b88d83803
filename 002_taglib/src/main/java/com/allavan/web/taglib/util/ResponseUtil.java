/*
 * Output helpers for tags: writing text to the page's JSP writer and escaping text for use inside
 * script string literals.
 */
package com.allavan.web.taglib.util;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class ResponseUtil {

	/**
	 * 输出到页面
	 */
	public static void write(PageContext pageContext, String text) throws JspException {
		try {
			pageContext.getOut().write(text);
		} catch (IOException e) {
			// IOException is wrapped so tag methods need declare only JspException.
			throw new JspException(e);
		}
	}

	/**
	 * 转义为脚本字符串中的内容：引号、反斜杠、尖括号和控制字符写成Unicode转义；null不变
	 */
	public static String escapeScript(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Characters below space are control characters, and U+2028 and U+2029 end a line in
			// JavaScript source. Example: a double quote, code 0x22, is written as a backslash, u
			// and 0022, with four lowercase hex digits.
			if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c < ' ' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}

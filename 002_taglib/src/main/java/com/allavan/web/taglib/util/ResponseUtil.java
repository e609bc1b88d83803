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
			throw new JspException(e);
		}
	}
}

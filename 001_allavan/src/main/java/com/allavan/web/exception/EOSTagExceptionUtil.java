/*
 * Always throws a JspException whose message reads [code] type: message, for example [E1] T: bad,
 * with the cause attached.
 */
package com.allavan.web.exception;

import com.allavan.web.Constants.EOS_TAG_EXCEPTION_TYPE;

import javax.servlet.jsp.JspException;

/**
 * 标签异常工具类
 */
public class EOSTagExceptionUtil {

	public static void throwEOSTagException(String code, String message, EOS_TAG_EXCEPTION_TYPE type, Throwable cause) throws JspException {
		throw new JspException("[" + code + "] " + type + ": " + message, cause);
	}
}

/*
 * Base tag: initAttributes is an empty hook for subclasses, and getRootObj gives XPath lookups the
 * page context.
 */
package com.allavan.web.taglib.basic;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 标签基类
 */
public class BaseTagSupport extends TagSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * 计算标签属性，子类扩展
	 */
	public void initAttributes() throws JspException {
	}

	/**
	 * Xpath取值的根对象：页面上下文，页面之外为null
	 */
	public Object getRootObj() {
		return pageContext;
	}
}

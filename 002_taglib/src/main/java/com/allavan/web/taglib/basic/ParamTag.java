/*
 * Tag handler that, when it starts, passes its name and value attributes to the nearest enclosing
 * tag that implements IParameterSupport; it renders no body.
 */
package com.allavan.web.taglib.basic;

import com.allavan.web.IParameterSupport;

import javax.servlet.jsp.JspException;

/**
 * eos:param tag，把参数交给最近的 IParameterSupport 上级标签
 */
public class ParamTag extends BaseTagSupport {

	private static final long serialVersionUID = 1L;
	private String name = null;
	private String value = null;

	public int doStartTag() throws JspException {
		// findAncestorWithClass walks up the parent chain, so the supporting tag need not be the
		// direct parent.
		IParameterSupport parent = (IParameterSupport) findAncestorWithClass(this, IParameterSupport.class);
		if (parent == null) {
			throw new JspException("eos:param tag, can not find parent tag!");
		}
		// Attributes that were never set are passed on as null.
		parent.addParameter(name, value);
		return SKIP_BODY;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

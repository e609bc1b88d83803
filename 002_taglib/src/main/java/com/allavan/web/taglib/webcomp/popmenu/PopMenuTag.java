/*
 * Starts a popup menu: it resets child numbering, writes a script that creates a menu object with
 * this tag's id, and evaluates its body so nested item tags can attach.
 */
package com.allavan.web.taglib.webcomp.popmenu;

import com.allavan.web.taglib.util.ResponseUtil;

import javax.servlet.jsp.JspException;

/**
 * w:popMenu tag，生成菜单对象，菜单项添加到其下
 */
public class PopMenuTag extends MenuItemBaseTag {

	private static final long serialVersionUID = 1L;

	public int doStartTag() throws JspException {
		initAttributes();
		ResponseUtil.write(pageContext, "\n<script>\nEOS.use('eos-popmenu',function(){new PopMenu(\"" + getId() + "\");});</script>\n");
		// The body is included rather than skipped, so nested item tags run after the script and
		// can number themselves.
		return EVAL_BODY_INCLUDE;
	}
}

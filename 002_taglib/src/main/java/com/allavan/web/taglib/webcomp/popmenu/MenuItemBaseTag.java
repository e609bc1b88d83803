/*
 * Base for popup menu and menu item tags that gives sequential indexes to child items.
 */
package com.allavan.web.taglib.webcomp.popmenu;

import com.allavan.web.taglib.basic.BaseTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 菜单与菜单项标签的基类，为下级菜单项编号
 */
public class MenuItemBaseTag extends BaseTagSupport implements IPopMenuItem {

	private static final long serialVersionUID = 1L;
	private int children = 0;

	@Override
	public void initAttributes() throws JspException {
		super.initAttributes();
		children = 0;
	}

	public int addChild() {
		// Post-increment, so successive calls return 0, 1, 2; initAttributes resets the count so
		// that each new use starts again at 0.
		return children++;
	}
}

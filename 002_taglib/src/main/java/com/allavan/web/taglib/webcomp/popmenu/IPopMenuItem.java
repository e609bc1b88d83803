/*
 * Tag holding child menu items; addChild returns each new child's number.
 */
package com.allavan.web.taglib.webcomp.popmenu;

/**
 * 可以包含菜单项的标签
 */
public interface IPopMenuItem {

	public String getId();

	//添加一个下级菜单项，返回其序号
	public int addChild();
}

/*
 * Emits one pop-up menu item as page script. The start tag resolves the attributes, finds the
 * nearest enclosing IPopMenuItem tag, derives this item's id from it, writes a PopMenuItem with
 * only the properties that are set, and appends it to the parent's client object. The body may add
 * parameters through addParameter. The end tag then looks the item up by id, attaches each
 * parameter, and releases the tag so the instance starts clean.
 */
package com.allavan.web.taglib.webcomp.popmenu;

import com.allavan.web.IParameterSupport;
import com.allavan.web.taglib.util.ResponseUtil;
import com.allavan.web.taglib.util.XpathUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * w:popMenuItem tag
 */

public class PopMenuItemTag extends MenuItemBaseTag implements IParameterSupport {
	// my parent
	private IPopMenuItem parent = null;

	// fileds
	private String name = null;
	private String seperator = "false";
	/**
	 * seperator holds the raw attribute string, and _seperator holds its boolean value resolved in
	 * initAttributes; only _seperator affects output.
	 */
	private boolean _seperator = false;
	private String icon = null;
	private String menuKey = null;
	private String onClickFunc = null;
	private String onRefreshFunc = null;
	private String url = null;

	/**
	 * Filled by addParameter while the body runs and emptied in release. HashMap iteration order
	 * decides the order of the addParam calls, and a repeated key keeps only its last value.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	@Override
	public void initAttributes() throws JspException {
		super.initAttributes();

		Object rootObj = getRootObj();
		// evaluate
		this.menuKey = XpathUtil.getStringByXpathSupport(rootObj, menuKey);
		this.name = XpathUtil.getStringByXpathSupport(rootObj, name);
		this.onClickFunc = XpathUtil.getStringByXpathSupport(rootObj,
				onClickFunc);
		this.onRefreshFunc = XpathUtil.getStringByXpathSupport(rootObj,
				onRefreshFunc);
		// Resolves the string attribute to a boolean, falling back to false when it does not
		// resolve.
		this._seperator = XpathUtil.getBooleanByXpathSupport(rootObj, seperator,
				false);
		this.icon = XpathUtil.getStringByXpathSupport(rootObj, icon);
		this.url = XpathUtil.getStringByXpathSupport(rootObj, url);
	}

	@Override
	public void release() {
		super.release();

		name = null;
		seperator = "false";
		_seperator = false;
		icon = null;
		menuKey = null;
		onClickFunc = null;
		onRefreshFunc = null;
		url = null;
		// Clearing here matters because release is called at the end of every doEndTag, so
		// parameters cannot carry over to the next use of this instance.
		params.clear();
	}

	public void addParameter(String key, Object value) {
		this.params.put(key, value);
	}

	public int doStartTag() throws JspException {
		initAttributes();

		// get parent
		parent = (IPopMenuItem) findAncestorWithClass(this, IPopMenuItem.class);
		// The nearest ancestor implementing IPopMenuItem is the parent; without one there is no
		// menu to attach to, so the tag fails.
		if (parent == null) {
			throw new JspException("w:popMenuItem tag, can not find parent tag!");
		}

		// generate id
		String id = parent.getId() + "_" + parent.addChild();
		// The id is the parent id, "_", then whatever addChild returns; if the parent is "menu"
		// and addChild gives 2, the id is "menu_2". This id is how doEndTag and any child items
		// find this item.
		setId(id);

		StringBuilder buffer = new StringBuilder();
		// generate page javascript block
		buffer.append("\n<script>\nEOS.use('eos-popmenu',function(){var popItem = new PopMenuItem(\"").append(getId()).append(
				"\");\n");
		// The name is always written; the other properties are written only when not null, leaving
		// the script object's defaults in place.
		buffer.append("popItem.name = \"").append(ResponseUtil.escapeScript(getName())).append("\";\n");
		if (getMenuKey() != null) {
			buffer.append("popItem.menuKey = \"").append(ResponseUtil.escapeScript(getMenuKey())).append(
					"\";\n");
		}
		if (icon != null) {
			buffer.append("popItem.icon = \"").append(ResponseUtil.escapeScript(icon)).append("\";\n");
		}

		if (getOnClickFunc() != null) {
			buffer.append("popItem.onClickFunc = \"").append(ResponseUtil.escapeScript(getOnClickFunc()))
					.append("\";\n");
		}

		if (getOnRefreshFunc() != null) {
			buffer.append("popItem.onRefreshFunc = \"").append(
					ResponseUtil.escapeScript(getOnRefreshFunc())).append("\";\n");
		}

		if (url != null) {
			buffer.append("popItem.url = \"").append(ResponseUtil.escapeScript(url)).append("\";\n");
		}

		if (_seperator) {
			buffer.append("popItem.seperator = true;\n");
		}

		// append to parent node
		buffer.append("var parentNode = $o(\"").append(parent.getId()).append(
				"\");\n");

		// The parent object is looked up by its id with $o, so the parent's script must already
		// have run on the page.
		buffer.append("parentNode.appendChild(popItem);");
		buffer.append("});</script>\n");

		ResponseUtil.write(pageContext, buffer.toString());
		// The body is included so nested tags can call addParameter before doEndTag.
		return EVAL_BODY_INCLUDE;
	}

	public int doEndTag() throws JspException {
		StringBuilder buffer = new StringBuilder();
		// The item is found again by the id set in doStartTag, because this is a separate script
		// block.
		buffer.append("<script>EOS.use('eos-popmenu',function(){var popItem = $o(\"").append(getId()).append("\");");
		for (Iterator<String> it = this.params.keySet().iterator(); it
				.hasNext();) {
			String key = it.next();
			// Values are converted with String.valueOf, so a null value is sent as the text
			// "null"; keys and values are both escaped for script.
			buffer.append("popItem.addParam(\"").append(ResponseUtil.escapeScript(key)).append("\",\"")
					.append(ResponseUtil.escapeScript(String.valueOf(params.get(key)))).append("\");\n");
		}
		buffer.append("});</script>\n");

		ResponseUtil.write(pageContext, buffer.toString());

		// Resets attributes and parameters right after output, so a reused instance does not keep
		// this item's values.
		release();

		return EVAL_BODY_INCLUDE;
	}

	// setters and getters

	public boolean is_seperator() {
		return _seperator;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMenuKey() {
		return menuKey;
	}

	public void setMenuKey(String menuKey) {
		this.menuKey = menuKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnClickFunc() {
		return onClickFunc;
	}

	public void setOnClickFunc(String onClickFunc) {
		this.onClickFunc = onClickFunc;
	}

	public String getOnRefreshFunc() {
		return onRefreshFunc;
	}

	public void setOnRefreshFunc(String onRefreshFunc) {
		this.onRefreshFunc = onRefreshFunc;
	}

	public String getSeperator() {
		return seperator;
	}

	public void setSeperator(String seperator) {
		this.seperator = seperator;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

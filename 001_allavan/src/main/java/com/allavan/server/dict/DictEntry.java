/*
 * Node of a dictionary tree holding an id, a display name, a parent link and ordered children;
 * addChild sets both directions of the link.
 */
package com.allavan.server.dict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 字典项，可有下级字典项
 */
public class DictEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String id;
	private final String name;
	private DictEntry parent;
	private final List<DictEntry> children = new ArrayList<DictEntry>();

	public DictEntry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public DictEntry getParent() {
		return parent;
	}

	public List<DictEntry> getChildren() {
		return children;
	}

	public void addChild(DictEntry child) {
		// Only the back-link is set; the child is not removed from any earlier parent's list.
		child.parent = this;
		children.add(child);
	}

	//第一级为1，下级为上级加1
	public int getLevel() {
		// Walks the parent chain: a root is 1, its child 2 and a grandchild 3.
		return parent == null ? 1 : parent.getLevel() + 1;
	}

	public String toString() {
		return id + "=" + name;
	}
}

/*
 * Dictionary type with an id and a name; its entries list holds only root entries, and deeper
 * levels hang off each entry's children.
 */
package com.allavan.server.dict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 字典类型，持有第一级字典项
 */
public class DictType implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String id;
	private final String name;
	private final List<DictEntry> entries = new ArrayList<DictEntry>();

	public DictType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live list, so callers such as the database loader add roots by changing it
	 * directly.
	 */
	public List<DictEntry> getEntries() {
		return entries;
	}
}

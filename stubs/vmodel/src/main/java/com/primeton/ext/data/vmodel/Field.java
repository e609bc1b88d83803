// Stand-in for the maker's view-model field (Primeton EOS): only what the dict service calls.
package com.primeton.ext.data.vmodel;

import java.io.Serializable;

public class Field implements Serializable {

	private static final long serialVersionUID = 1L;
	//字段的字典类型
	private String dictTypeId;

	public String getDictTypeId() {
		return dictTypeId;
	}

	public void setDictTypeId(String dictTypeId) {
		this.dictTypeId = dictTypeId;
	}
}

package com.allavan.server.dict.config;

import com.allavan.common.config.mbean.IConfigModel;

import java.util.Map;

/**
 * Holds the named factory class names and whether dictionary caching is on.
 */
public class DictConfigModel implements IConfigModel {

	private static final long serialVersionUID = -1672130784982605631L;
	private boolean useCacher;
	private Map<String,String> factorys;
	
	/**
	 * 获取所有的 DictFactory 类名称
	 * @return  对象的类名称, 例如 com.primeton.data.dict.xmlfactory.XmlDictFactory.
	 */
	public Map<String,String> getFactorys() {
		return factorys;
	}

	/**
	 * 设置所有的 DictFactory 类名称
	 * @param factorys  对象的类名称, 例如 com.primeton.data.dict.xmlfactory.XmlDictFactory.
	 */
	public void setFactorys(Map<String,String> factorys) {
		// Keeps the caller's map itself, so later changes to that map show here.
		this.factorys = factorys;
	}

	public boolean isUseCacher() {
		return useCacher;
	}

	public void setUseCacher(boolean useCacher) {
		this.useCacher = useCacher;
	}
}

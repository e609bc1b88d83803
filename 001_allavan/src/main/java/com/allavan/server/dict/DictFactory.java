/*
 * Single loading call returning dictionary types; implementations may throw any exception.
 */
package com.allavan.server.dict;

import java.util.Map;

/**
 * 字典工厂：加载字典类型，以字典类型id为键
 */
public interface DictFactory {

	public Map<String, DictType> loadAllDictTypes() throws Exception;
}

/*
 * Management interface for the dictionary service. It offers lookups of dictionary types, display
 * names and entry lists, with optional level and filter arguments. It also offers reloading,
 * registering and unregistering factories by name, and clearing the dictionary cache. The
 * DictManager class in this package implements it, following the standard MBean rule that the
 * interface is named after the class plus "MBean".
 */
package com.allavan.server.dict.config;

import com.allavan.infra.config.Configuration;
import com.allavan.server.dict.DictEntry;
import com.allavan.server.dict.DictFactoryConfig;
import com.allavan.server.dict.DictType;
import com.primeton.ext.data.vmodel.Field;

import java.util.List;

/**
 * 字典服务MBean管理接口
 */
public interface DictManagerMBean {
	public String dictTypeName(String dictTypeId);

	public DictType dictType(String dictTypeId);

	/**
	 * Level-taking overloads exist alongside these for dictionaries whose entries are nested.
	 */
	public String dictName(String dictTypeId, String dictId);

	public String dictName(String dictTypeId, String dictId, int level);

	public String dictName(DictType dictType, String dictId);

	public DictEntry dictEntry(DictType dictType, String dictId);
	
	public String dictName(DictType dictType, String dictId,int level);

	public String dictNames(String dictTypeId, String dictIds);
	
	public String dictNames(String dictTypeId, String dictIds, String seperator);

	public String dictNames(DictType dictType, String dictIds, String seperator);

	public List<DictEntry> dictEntries(String dictTypeId);

	public List<DictEntry> dictEntries(String dictTypeId, int level);

	/**
	 * The filter is given as an operator, the entry field to test and the comparison value.
	 */
	public List<DictEntry> dictEntries(String dictTypeId, String filterOp, String filterField, String filterStr);
	
	public List<DictEntry> dictEntries(String dictTypeId, String filterOp, String filterField, String filterStr, int level);
	
	public List<DictEntry> dictEntries(Field field);

	/**
	 * Returns a success flag rather than throwing, so a console can show the outcome directly.
	 */
	public boolean reloadAllDict();

	public boolean reloadEosDict();

	public boolean registerFactory(String factoryName);
	
	public boolean unregisterFactory(String factoryName);

	public void initDictFactory(Configuration.Module dictModule);
	
	public void addDictFactory(DictFactoryConfig config);
	
	public void clearDictCache();

}

/*
 * Management bean for the dictionary service. It keeps no state of its own: every method passes
 * its arguments straight to the static method of the same purpose on
 * com.allavan.server.dict.DictManager and returns that result. The target class shares this
 * class's simple name, so each call is written with its full package name to avoid resolving to
 * this class.
 */
package com.allavan.server.dict.config;

import com.allavan.infra.config.Configuration;
import com.allavan.server.dict.DictEntry;
import com.allavan.server.dict.DictFactoryConfig;
import com.allavan.server.dict.DictType;
import com.primeton.ext.data.vmodel.Field;

import java.util.List;

/**
 * Method names drop the "get" prefix used by the static methods they call, so the operations read
 * as nouns in a management console.
 */
public class DictManager implements DictManagerMBean {

	public void addDictFactory(DictFactoryConfig config) {
		com.allavan.server.dict.DictManager.addDictFactory(config);
	}

	public void clearDictCache() {
		com.allavan.server.dict.DictManager.clearDictCache();
	}

	/**
	 * The dictEntries overloads differ only in which optional arguments, a level, a filter or
	 * both, they pass on; the delegate does all the filtering.
	 */
	public List<DictEntry> dictEntries(String dictTypeId) {
		return com.allavan.server.dict.DictManager.getDictEntries(dictTypeId);
	}

	public List<DictEntry> dictEntries(String dictTypeId, int level) {
		return com.allavan.server.dict.DictManager.getDictEntries(dictTypeId, level);
	}

	public List<DictEntry> dictEntries(String dictTypeId, String filterOp,
			String filterField, String filterStr) {
		return com.allavan.server.dict.DictManager.getDictEntries(dictTypeId, filterOp, filterField, filterStr);
	}

	public List<DictEntry> dictEntries(String dictTypeId, String filterOp,
			String filterField, String filterStr, int level) {
		return com.allavan.server.dict.DictManager.getDictEntries(dictTypeId, filterOp, filterField, filterStr, level);
	}

	/**
	 * Takes the dictionary type from a data model field rather than from an explicit type id.
	 */
	public List<DictEntry> dictEntries(Field field) {
		return com.allavan.server.dict.DictManager.getDictEntries(field);
	}

	public DictEntry dictEntry(DictType dictType, String dictId) {
		return com.allavan.server.dict.DictManager.getDictEntry(dictType, dictId);
	}

	public String dictName(String dictTypeId, String dictId) {
		return com.allavan.server.dict.DictManager.getDictName(dictTypeId, dictId);
	}

	public String dictName(String dictTypeId, String dictId, int level) {
		return com.allavan.server.dict.DictManager.getDictName(dictTypeId, dictId, level);
	}

	public String dictName(DictType dictType, String dictId) {
		return com.allavan.server.dict.DictManager.getDictName(dictType, dictId);
	}

	public String dictName(DictType dictType, String dictId, int level) {
		return com.allavan.server.dict.DictManager.getDictName(dictType, dictId, level);
	}

	/**
	 * The overload without a separator leaves the separator choice to the delegate.
	 */
	public String dictNames(String dictTypeId, String dictIds) {
		return com.allavan.server.dict.DictManager.getDictNames(dictTypeId, dictIds);
	}

	public String dictNames(String dictTypeId, String dictIds, String seperator) {
		return com.allavan.server.dict.DictManager.getDictNames(dictTypeId, dictIds, seperator);
	}

	public String dictNames(DictType dictType, String dictIds, String seperator) {
		return com.allavan.server.dict.DictManager.getDictNames(dictType, dictIds, seperator);
	}

	public DictType dictType(String dictTypeId) {
		return com.allavan.server.dict.DictManager.getDictType(dictTypeId);
	}

	public String dictTypeName(String dictTypeId) {
		return com.allavan.server.dict.DictManager.getDictTypeName(dictTypeId);
	}

	/**
	 * Passes the whole configuration module on, so factory setup follows whatever groups the
	 * delegate reads from it.
	 */
	public void initDictFactory(Configuration.Module module) {
		com.allavan.server.dict.DictManager.initDictFactory(module);
	}

	public boolean registerFactory(String factoryName) {
		return com.allavan.server.dict.DictManager.registerFactory(factoryName);
	}

	/**
	 * The boolean comes straight from the delegate and reports whether the reload succeeded.
	 */
	public boolean reloadAllDict() {
		return com.allavan.server.dict.DictManager.reloadAllDict();
	}

	public boolean reloadEosDict() {
		return com.allavan.server.dict.DictManager.reloadEosDict();
	}
	
	public boolean unregisterFactory(String factoryName) {
		return com.allavan.server.dict.DictManager.unregisterFactory(factoryName);
	}

}

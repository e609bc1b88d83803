/*
 * Cache loader that fills the shared dictionary map on demand. Its get ignores the key, loads
 * every dictionary type from each configured factory into DictManager.dictmap, then loads the i18n
 * data and returns that same map. The other cache callbacks do nothing, so the map itself is the
 * real store.
 */
package com.allavan.server.dict.impl;

import com.allavan.common.cache.ICache;
import com.allavan.common.cache.ICacheLoader;
import com.allavan.server.dict.DictFactoryConfig;
import com.allavan.server.dict.DictManager;
import com.allavan.server.dict.DictType;

import java.util.Map;

/**
 * 数据字典缓存加载器
 */
public class EosDictCacheLoaderImpl implements ICacheLoader{

	public EosDictCacheLoaderImpl() {
	}

	public void setCache(ICache cache) {
	}

	public Object remove(Object key)  {
		return null;
	}

	public void put(Object key, Object value)  {
	}

	public Object get(Object key)  {
		// A factory that throws is printed and skipped, so the remaining factories still load.
		for(DictFactoryConfig config:DictManager.factoryConfigs){
			try{
				Map<String, DictType> types = config.getFactory().loadAllDictTypes();
				// putAll lets a later factory replace a type with the same id from an earlier one.
				DictManager.dictmap.putAll(types);				
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		//load  i18n
		DictManager.loadDictI18nCache();
		
		return DictManager.dictmap;
	}

	public Map preLoad() {
		return null;
	}

}

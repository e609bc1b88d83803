/*
 * Source behind an ICache: SimpleCache registers itself through setCache in its constructor and
 * calls get on each miss.
 */
package com.allavan.common.cache;

import java.util.Map;

/**
 * 缓存加载器
 */
public interface ICacheLoader {

	public void setCache(ICache cache);

	//缓存未命中时加载
	public Object get(Object key);

	public void put(Object key, Object value);

	public Object remove(Object key);

	//缓存创建时预先加载的内容，可为null
	public Map preLoad();
}

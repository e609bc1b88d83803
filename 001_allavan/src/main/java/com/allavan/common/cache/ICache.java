/*
 * Minimal cache contract of lookup, insert and clear by object key.
 */
package com.allavan.common.cache;

/**
 * 缓存接口，未命中时由其加载器(ICacheLoader)加载
 */
public interface ICache {

	public Object get(Object key);

	public void put(Object key, Object value);

	public void clear();
}

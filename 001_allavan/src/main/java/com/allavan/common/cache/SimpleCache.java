/*
 * Read-through cache over a concurrent map: get checks the map, falls back to the loader, and
 * stores non-null results so later lookups skip the loader.
 */
package com.allavan.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 最简单的缓存：未命中时向加载器要
 */
public class SimpleCache implements ICache {

	private final Map<Object, Object> values = new ConcurrentHashMap<Object, Object>();
	private final ICacheLoader loader;

	public SimpleCache(ICacheLoader loader) {
		this.loader = loader;
		// Gives the loader a back-reference before any lookup can happen.
		loader.setCache(this);
	}

	public Object get(Object key) {
		Object value = values.get(key);
		// A null result is never stored, so a key the loader cannot supply reaches the loader
		// again on every call.
		if (value == null) {
			value = loader.get(key);
			if (value != null) {
				values.put(key, value);
			}
		}
		return value;
	}

	public void put(Object key, Object value) {
		values.put(key, value);
	}

	public void clear() {
		values.clear();
	}
}

/*
 * Pairs a factory class name with an instance, storing both exactly as given without relating one
 * to the other.
 */
package com.allavan.server.dict;

/**
 * 已注册的字典工厂：类名称与实例
 */
public class DictFactoryConfig {

	private final String factoryClass;
	private final DictFactory factory;

	public DictFactoryConfig(String factoryClass, DictFactory factory) {
		this.factoryClass = factoryClass;
		this.factory = factory;
	}

	public String getFactoryClass() {
		return factoryClass;
	}

	public DictFactory getFactory() {
		return factory;
	}
}

/*
 * Implemented by tags that collect named values through addParameter.
 */
package com.allavan.web;

/**
 * 组件传递<eos:param>参数需要实现的方法
 *
 */
public interface IParameterSupport{
	public void addParameter(String name, Object value);
}

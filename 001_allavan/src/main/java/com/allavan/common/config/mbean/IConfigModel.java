package com.allavan.common.config.mbean;

import java.io.Serializable;

/**
 * 配置模型，由 AbstractConfigurationHandler 与配置模块互相转换
 */
public interface IConfigModel extends Serializable {
}

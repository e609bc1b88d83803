/*
 * Base for handlers that map the modules of one or more XML configuration files to a typed model.
 * Subclasses supply the four conversions. getModel reads the current modules into a model.
 * setModel writes a model into those same modules and then saves every file. load and unload pass
 * the model to the subclass's activation hooks. Modules are re-read from the live documents on
 * each call, so setModel's edits show in the next getModel.
 */
package com.allavan.common.config.mbean;

import com.allavan.infra.config.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.TransformerException;

/**
 * 配置处理器：把配置文件的模块转换为模型，模型写回配置文件，并加载/卸载模型
 */
public abstract class AbstractConfigurationHandler<T extends IConfigModel> {

	private final Configuration[] configs;

	public AbstractConfigurationHandler(Configuration[] configs) {
		this.configs = configs;
	}

	public AbstractConfigurationHandler(String[] fileLocations) {
		this(read(fileLocations));
	}

	private static Configuration[] read(String[] fileLocations) {
		Configuration[] configs = new Configuration[fileLocations.length];
		for (int i = 0; i < configs.length; i++) {
			// Each path is parsed at once, so an unreadable file makes the constructor throw
			// Configuration's IllegalArgumentException.
			configs[i] = new Configuration(fileLocations[i]);
		}
		return configs;
	}

	public abstract T toModel(Configuration.Module[] modules);

	public abstract void toModule(T model, Configuration.Module[] modules);

	public abstract void toLoad(T model);

	public abstract void toUnload();

	//所有配置的模块，按顺序
	protected Configuration.Module[] getModules() {
		// Modules keep file order first and then document order within each file.
		List<Configuration.Module> modules = new ArrayList<Configuration.Module>();
		for (Configuration config : configs) {
			modules.addAll(Arrays.asList(config.getModules()));
		}
		return modules.toArray(new Configuration.Module[modules.size()]);
	}

	public T getModel() {
		return toModel(getModules());
	}

	//修改模型并写回配置文件
	public void setModel(T model) throws TransformerException {
		toModule(model, getModules());
		// Files are saved in array order; if one save throws, later files stay unsaved although
		// their in-memory documents are already changed.
		for (Configuration config : configs) {
			config.save();
		}
	}

	public void load() {
		// The model is rebuilt from the current documents, so load reflects any edits made through
		// setModel.
		toLoad(getModel());
	}

	public void unload() {
		toUnload();
	}
}

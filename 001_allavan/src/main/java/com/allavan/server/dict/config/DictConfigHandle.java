/*
 * Maps the dictionary configuration module to a DictConfigModel and back, then hands the model to
 * the dictionary manager. toModel reads the first module's "Dict-Factory" group as a map of
 * factory name to class name, and the "UseCache" flag from its "Cache" group. toModule writes both
 * back into the same groups. toLoad registers the model without loading any dictionaries.
 */
package com.allavan.server.dict.config;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;

import java.util.Map;

public class DictConfigHandle extends AbstractConfigurationHandler<DictConfigModel> {

	public DictConfigHandle(Configuration[] configs) {
		super(configs);
	}

	public DictConfigHandle(String[] fileLocations) {
		super(fileLocations);
	}
	
	@Override
	public DictConfigModel toModel(Configuration.Module[] modules) {
		// Only the first module is read; any further modules are ignored.
		Configuration.Module dictModule = modules[0];
		Configuration.Group dictFactory = dictModule.getGroup("Dict-Factory");
		DictConfigModel dm = new DictConfigModel();
		dm.setFactorys(dictFactory.toMapValues());
		Configuration.Group dictCache = dictModule.getGroup("Cache");
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
		// misspelled value turns caching off.
		dm.setUseCacher(Boolean.parseBoolean(dictCache.getConfigValue("UseCache")));
		return dm;
	}
	
	public void toModule(DictConfigModel model, Configuration.Module[] modules) {
		if(model==null)return;
		//字典配置模块
		Configuration.Module dictModule = modules[0];
		
		// Deleting and re-adding the group empties it, so factories removed from the model do not
		// survive in the saved configuration.
		dictModule.deleteGroup("Dict-Factory");
		dictModule.addGroup("Dict-Factory");
		Configuration.Group dictFactoryGroup = dictModule.getGroup("Dict-Factory");
		Map<String,String> factories=model.getFactorys();
		
		if(factories !=null){
			for(String factoryName:factories.keySet()){
				String factoryClassName = factories.get(factoryName);
				dictFactoryGroup.addValue(factoryName,factoryClassName);
			}
		}
		
		//设置Cache配置
		Configuration.Group dictCache = dictModule.getGroup("Cache");
		// Concatenating with "" writes "true" or "false", which is the form toModel parses back.
		dictCache.setValue("UseCache",model.isUseCacher()+"");
	}

	public void toLoad(DictConfigModel model) {
		com.allavan.server.dict.DictManager.registerDictConfigModelWithoutLoad(model);
	}

	public void toUnload() {
	}

}

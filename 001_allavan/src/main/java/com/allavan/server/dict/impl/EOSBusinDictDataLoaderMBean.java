/*
 * Management interface for reading a dictionary type's rows from the database.
 */
package com.allavan.server.dict.impl;

import commonj.sdo.DataObject;

import java.util.List;

public interface EOSBusinDictDataLoaderMBean {
	
	public List<DataObject> getDictDataFromDatabase(String dictTypeId);
}

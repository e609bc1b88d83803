/*
 * Builds dictionary trees from a database over JDBC, opening a fresh connection for each query
 * from system-property settings. loadAllDictTypes first reads all type ids and names. For each
 * type it calls getDictDataFromDatabase, which returns that type's entry rows as SDO data objects
 * of one dynamically defined type. It then links the rows into DictEntry trees by parent id. Rows
 * keep the sort-number order of the query, so roots and children are attached in that order.
 */
package com.allavan.server.dict.impl;

import com.allavan.server.dict.DictEntry;
import com.allavan.server.dict.DictFactory;
import com.allavan.server.dict.DictType;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.HelperContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * 从数据库(EOS_DICT_TYPE, EOS_DICT_ENTRY)加载EOS业务字典
 * 连接取自系统属性 allavan.dict.url, allavan.dict.user, allavan.dict.password
 */
public class EOSBusinDictDataLoader implements EOSBusinDictDataLoaderMBean, DictFactory {

	/**
	 * One list serves twice: as the property names of the SDO type and as the columns copied from
	 * each row, all as strings.
	 */
	private static final String[] COLUMNS = { "DICTTYPEID", "DICTID", "DICTNAME", "PARENTID", "SORTNO" };
	private static final String URI = "http://www.allavan.com/dict";
	//SDO上下文绑定本类的类加载器，JMX等其他线程调用时也可用
	private static final HelperContext SDO = new SDOHelperContext(EOSBusinDictDataLoader.class.getClassLoader());

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(System.getProperty("allavan.dict.url"), System.getProperty("allavan.dict.user"),
				System.getProperty("allavan.dict.password"));
	}

	//字典项的SDO类型，只定义一次
	private static synchronized Type entryType() {
		// Synchronized so concurrent first calls cannot both define the type; later calls find it
		// already registered in the type helper.
		Type type = SDO.getTypeHelper().getType(URI, "EOS_DICT_ENTRY");
		if (type == null) {
			// The new type is described as an SDO data object of the built-in Type type and then
			// registered through define.
			DataObject def = SDO.getDataFactory().create("commonj.sdo", "Type");
			def.set("uri", URI);
			def.set("name", "EOS_DICT_ENTRY");
			for (String column : COLUMNS) {
				DataObject property = def.createDataObject("property");
				property.set("name", column);
				property.set("type", SDO.getTypeHelper().getType("commonj.sdo", "String"));
			}
			type = SDO.getTypeHelper().define(def);
		}
		return type;
	}

	public List<DataObject> getDictDataFromDatabase(String dictTypeId) {
		List<DataObject> list = new ArrayList<DataObject>();
		try (Connection conn = connect();
				PreparedStatement ps = conn.prepareStatement("SELECT * FROM EOS_DICT_ENTRY WHERE DICTTYPEID = ? ORDER BY SORTNO")) {
			ps.setString(1, dictTypeId);
			// The ORDER BY on the sort number fixes the order in which entries are later attached
			// to parents and roots.
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				DataObject entry = SDO.getDataFactory().create(entryType());
				for (String column : COLUMNS) {
					// Columns are read by label; a SQL NULL stays null in the data object.
					entry.set(column, rs.getString(column));
				}
				list.add(entry);
			}
		} catch (SQLException e) {
			// SQL errors become an unchecked IllegalStateException that names the type id.
			throw new IllegalStateException("Cannot read dict " + dictTypeId + " from the database", e);
		}
		return list;
	}

	public Map<String, DictType> loadAllDictTypes() throws Exception {
		Map<String, DictType> types = new LinkedHashMap<String, DictType>();
		try (Connection conn = connect();
				ResultSet rs = conn.createStatement().executeQuery("SELECT DICTTYPEID, DICTTYPENAME FROM EOS_DICT_TYPE")) {
			while (rs.next()) {
				// A repeated type id replaces the earlier DictType but keeps its first position in
				// the LinkedHashMap.
				types.put(rs.getString(1), new DictType(rs.getString(1), rs.getString(2)));
			}
		}
		// The type query's connection is already closed here; each type opens its own connection
		// for its entries.
		for (DictType type : types.values()) {
			List<DataObject> rows = getDictDataFromDatabase(type.getId());
			// In two passes, every entry is created first, so a parent row that sorts after its
			// child can still be found while linking.
			Map<String, DictEntry> entries = new HashMap<String, DictEntry>();
			for (DataObject row : rows) {
				entries.put(row.getString("DICTID"), new DictEntry(row.getString("DICTID"), row.getString("DICTNAME")));
			}
			//按PARENTID连接上下级
			for (DataObject row : rows) {
				DictEntry entry = entries.get(row.getString("DICTID"));
				// A null parent id, or one not among this type's rows, makes the entry a root.
				// Example: row A with no parent and row B with parent A give root A with child B
				// at level 2.
				DictEntry parent = row.getString("PARENTID") == null ? null : entries.get(row.getString("PARENTID"));
				if (parent == null) {
					type.getEntries().add(entry);
				} else {
					parent.addChild(entry);
				}
			}
		}
		return types;
	}
}

/*
 * Creates an in-memory H2 database once for the class from the dictionary schema on the classpath,
 * fills an Org type with four entries, and points the loader at it through allavan.dict.url. The
 * tests reload the type through the MBean, read raw rows, and check the result when no URL is set.
 */
package com.allavan.server.dict.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allavan.server.dict.DictManagerTest;
import com.allavan.server.dict.config.DictManagerMBean;

import commonj.sdo.DataObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class EOSBusinDictDataLoaderTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database after the setup connection closes, so the
	 * loader's later connections see the data.
	 */
	private static final String URL = "jdbc:h2:mem:dicttest;DB_CLOSE_DELAY=-1";

	@BeforeClass
	public static void createDatabase() throws Exception {
		try (Connection conn = DriverManager.getConnection(URL)) {
			conn.createStatement().execute("RUNSCRIPT FROM 'classpath:/eos-dict-schema.sql'");
			// The last column orders the rows HQ, HR, IT, BR, which is the order the tests expect.
			conn.createStatement().execute("INSERT INTO EOS_DICT_TYPE VALUES ('Org', 'Organization');"
					+ "INSERT INTO EOS_DICT_ENTRY VALUES ('Org', 'HQ', 'Head Office', NULL, 1), ('Org', 'IT', 'IT Dept', 'HQ', 3),"
					+ "('Org', 'BR', 'Branch', NULL, 4), ('Org', 'HR', 'HR Dept', 'HQ', 2)");
		}
		System.setProperty("allavan.dict.url", URL);
	}

	@Test
	public void reloadEosDict() throws Exception {
		DictManagerMBean dict = DictManagerTest.mbean();
		assertTrue(dict.reloadEosDict());
		assertEquals("Organization", dict.dictTypeName("Org"));
		assertEquals("[HQ=Head Office, HR=HR Dept, IT=IT Dept, BR=Branch]", dict.dictEntries("Org", -1).toString());
		assertEquals("Head Office-IT Dept", dict.dictName("Org", "IT", -1));
	}

	@Test
	public void dictDataFromDatabase() {
		List<DataObject> rows = new EOSBusinDictDataLoader().getDictDataFromDatabase("Org");
		assertEquals(4, rows.size());
		assertEquals("HQ", rows.get(0).getString("DICTID"));
		assertNull(rows.get(0).getString("PARENTID"));
		assertEquals("HQ", rows.get(1).getString("PARENTID"));
		assertTrue(new EOSBusinDictDataLoader().getDictDataFromDatabase("Nope").isEmpty());
	}

	@Test
	public void noDatabase() throws Exception {
		// The finally block restores the URL so the other tests in the class still reach the
		// database.
		System.clearProperty("allavan.dict.url");
		try {
			assertFalse(DictManagerTest.mbean().reloadEosDict());
		} finally {
			System.setProperty("allavan.dict.url", URL);
		}
	}
}

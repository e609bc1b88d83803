/*
 * Exercises the dict service through the DictManagerMBean proxy on the platform MBean server,
 * while checking DictManager's static fields directly. Three local factories drive it: TestFactory
 * returns fixed Color and Area types and counts its calls, FailingFactory always throws, and
 * SlowFactory holds a load open. reset() rebuilds the static state before each test and registers
 * TestFactory, so every test starts with the same two types loaded.
 */
package com.allavan.server.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.server.dict.config.DictConfigModel;
import com.allavan.server.dict.config.DictManagerMBean;
import com.primeton.ext.data.vmodel.Field;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Before;
import org.junit.Test;

public class DictManagerTest {

	//Color 平铺；Area 三级：CN > ZJ > HZ，US
	public static class TestFactory implements DictFactory {
		/**
		 * Static and shared by all tests, so tests compare it with a value read earlier instead of
		 * a fixed count.
		 */
		static int loads;

		public Map<String, DictType> loadAllDictTypes() {
			loads++;
			Map<String, DictType> types = new HashMap<String, DictType>();
			DictType color = new DictType("Color", "Colors");
			color.getEntries().add(new DictEntry("1", "Red"));
			color.getEntries().add(new DictEntry("2", "Green"));
			color.getEntries().add(new DictEntry("10", "Blue"));
			types.put("Color", color);
			DictType area = new DictType("Area", "Areas");
			DictEntry cn = new DictEntry("CN", "China");
			DictEntry zj = new DictEntry("ZJ", "Zhejiang");
			cn.addChild(zj);
			// The tests expect this chain to put HZ at level 3, under ZJ and CN.
			zj.addChild(new DictEntry("HZ", "Hangzhou"));
			area.getEntries().add(cn);
			area.getEntries().add(new DictEntry("US", "USA"));
			types.put("Area", area);
			return types;
		}
	}

	public static class FailingFactory implements DictFactory {
		public Map<String, DictType> loadAllDictTypes() throws Exception {
			throw new Exception("database down");
		}
	}

	//加载到一半时停一会儿
	public static class SlowFactory implements DictFactory {
		/**
		 * Counted down on the first load only; after that, await returns at once.
		 */
		static final CountDownLatch started = new CountDownLatch(1);

		public Map<String, DictType> loadAllDictTypes() throws Exception {
			started.countDown();
			// Keeps the loading thread inside the synchronized lookup long enough for the main
			// thread's lookup to queue behind it.
			Thread.sleep(300);
			return new TestFactory().loadAllDictTypes();
		}
	}

	//平台MBean服务器上注册的字典服务
	public static DictManagerMBean mbean() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("com.allavan:type=DictManager");
		// Registered once per JVM and reused by the other test classes that call this method.
		if (!server.isRegistered(name)) {
			server.registerMBean(new com.allavan.server.dict.config.DictManager(), name);
		}
		return JMX.newMBeanProxy(server, name, DictManagerMBean.class);
	}

	private DictManagerMBean dict;

	@Before
	public void reset() throws Exception {
		// Order matters. Clearing the factories and registering an empty model resets the factory
		// list, the cache flag and the loaded flag before the map is emptied. Registering
		// TestFactory then loads it at once.
		DictManager.factoryConfigs.clear();
		DictManager.registerDictConfigModelWithoutLoad(new DictConfigModel());
		DictManager.clearDictCache();
		dict = mbean();
		assertTrue(dict.registerFactory(TestFactory.class.getName()));
	}

	@Test
	public void namesAndLevels() {
		assertEquals("Areas", dict.dictTypeName("Area"));
		assertNull(dict.dictTypeName("Nope"));
		assertNull(dict.dictType("Nope"));
		DictType area = dict.dictType("Area");
		assertEquals("Hangzhou", dict.dictEntry(area, "HZ").getName());
		assertEquals(3, dict.dictEntry(area, "HZ").getLevel());
		assertNull(dict.dictEntry(area, "XX"));

		assertEquals("Hangzhou", dict.dictName("Area", "HZ"));
		assertEquals("Hangzhou", dict.dictName("Area", "HZ", 0));
		assertEquals("China-Zhejiang-Hangzhou", dict.dictName("Area", "HZ", -1));
		assertEquals("China", dict.dictName(area, "HZ", 1));
		assertEquals("Zhejiang", dict.dictName("Area", "HZ", 2));
		// ZJ is at level 2, so asking for level 3 gives null.
		assertNull(dict.dictName("Area", "ZJ", 3));
		assertEquals("XX", dict.dictName("Area", "XX"));
		assertEquals("HZ", dict.dictName("Nope", "HZ"));

		// The unknown id 7 passes through unchanged, and the space before 10 does not stop the
		// match.
		assertEquals("Red,7,Blue", dict.dictNames("Color", "1,7, 10"));
		assertEquals("Red;Blue", dict.dictNames("Color", "1;10", ";"));
		assertEquals("USA|China", dict.dictNames(area, "US|CN", "|"));
	}

	@Test
	public void entryLists() {
		assertEquals("[CN=China, US=USA]", dict.dictEntries("Area").toString());
		// Levels 0 and 1 both give only first-level entries.
		assertEquals("[CN=China, US=USA]", dict.dictEntries("Area", 0).toString());
		assertEquals("[CN=China, ZJ=Zhejiang, US=USA]", dict.dictEntries("Area", 2).toString());
		assertEquals("[CN=China, ZJ=Zhejiang, HZ=Hangzhou, US=USA]", dict.dictEntries("Area", -1).toString());
		assertTrue(dict.dictEntries("Nope").isEmpty());

		Field field = new Field();
		// A field with no dictionary type has a null id, which gives an empty list.
		assertTrue(dict.dictEntries(field).isEmpty());
		field.setDictTypeId("Color");
		assertEquals("[1=Red, 2=Green, 10=Blue]", dict.dictEntries(field).toString());
	}

	@Test
	public void filters() {
		// Filters test only first-level entries, here ids compared against 1.
		assertEquals("[2=Green, 10=Blue]", dict.dictEntries("Color", "gt", "dictId", "1").toString());
		assertEquals("[1=Red, 10=Blue]", dict.dictEntries("Color", "in", "dictId", "1,10").toString());
		assertEquals("[2=Green]", dict.dictEntries("Color", "like", "dictName", "%ee%").toString());
		// The children of the matching CN follow it unfiltered.
		assertEquals("[CN=China, ZJ=Zhejiang, HZ=Hangzhou]", dict.dictEntries("Area", "eq", "dictId", "CN", -1).toString());
		assertTrue(dict.dictEntries("Nope", "eq", "dictId", "CN").isEmpty());
		try {
			dict.dictEntries("Color", "bigger", "dictId", "1");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("bigger"));
		}
		try {
			dict.dictEntries("Color", "eq", "sortNo", "1");
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("sortNo"));
		}
	}

	@Test
	public void factoriesAndReloads() {
		assertFalse(dict.registerFactory("com.example.Missing"));
		assertFalse(dict.registerFactory(String.class.getName()));
		// The two failed registrations leave only TestFactory.
		assertEquals(1, DictManager.factoryConfigs.size());

		assertTrue(dict.unregisterFactory(TestFactory.class.getName()));
		assertFalse(dict.unregisterFactory(TestFactory.class.getName()));
		// Unregistering leaves the loaded types in place until a reload.
		assertEquals("Red", dict.dictName("Color", "1"));
		assertTrue(dict.reloadAllDict());
		// With no factories the reload succeeds and leaves the map empty.
		assertNull(dict.dictType("Color"));

		DictManager.addDictFactory(new DictFactoryConfig("failing", new FailingFactory()));
		DictManager.addDictFactory(new DictFactoryConfig("test", new TestFactory()));
		// Factories added this way load lazily, on this lookup.
		assertEquals("Red", dict.dictName("Color", "1"));
		// One failing factory makes the reload return false, while TestFactory's types still load.
		assertFalse(dict.reloadAllDict());
		assertEquals("Red", dict.dictName("Color", "1"));

		int loads = TestFactory.loads;
		dict.dictName("Color", "1");
		// A second lookup reuses the loaded map.
		assertEquals(loads, TestFactory.loads);
		dict.clearDictCache();
		assertEquals("Green", dict.dictName("Color", "2"));
		// After clearDictCache the next lookup loads exactly once more.
		assertEquals(loads + 1, TestFactory.loads);
	}

	@Test
	public void lookupWaitsForLoadingThread() throws Exception {
		DictManager.factoryConfigs.clear();
		dict.clearDictCache();
		DictManager.addDictFactory(new DictFactoryConfig("slow", new SlowFactory()));
		// This thread starts the load and sleeps inside SlowFactory.
		Thread first = new Thread(() -> dict.dictTypeName("Area"));
		first.start();
		SlowFactory.started.await();
		// The main thread's lookup blocks until that load ends, then finds Color.
		assertEquals("Colors", dict.dictTypeName("Color"));
		first.join();
	}

	@Test
	public void cachedMode() {
		DictConfigModel model = new DictConfigModel();
		model.setUseCacher(true);
		// Switching to cache mode marks the state changed, and the two lookups that follow cause a
		// single load.
		DictManager.registerDictConfigModelWithoutLoad(model);
		int loads = TestFactory.loads;
		assertEquals("China-Zhejiang", dict.dictName("Area", "ZJ", -1));
		assertEquals("[1=Red, 2=Green, 10=Blue]", dict.dictEntries("Color").toString());
		assertEquals(loads + 1, TestFactory.loads);
		dict.clearDictCache();
		assertEquals("Blue", dict.dictName("Color", "10"));
		// clearDictCache empties the cache too, so the next lookup loads again.
		assertEquals(loads + 2, TestFactory.loads);
	}
}

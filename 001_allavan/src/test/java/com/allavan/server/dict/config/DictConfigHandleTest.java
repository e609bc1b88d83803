/*
 * Writes a small dict-config.xml before each test, with one Dict-Factory entry naming TestFactory
 * and UseCache set to false, and empties DictManager's factory list. The tests read the file into
 * a DictConfigModel, save a changed model and read it back, and load the file into DictManager.
 * They also check that a missing path fails at construction.
 */
package com.allavan.server.dict.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.allavan.infra.config.Configuration;
import com.allavan.server.dict.DictManagerTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictConfigHandleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String file;

	@Before
	public void writeConfig() throws Exception {
		file = folder.newFile("dict-config.xml").getPath();
		Files.write(new File(file).toPath(), ("<configuration><module name=\"Dict\">"
				+ "<group name=\"Dict-Factory\"><configValue key=\"test\">" + DictManagerTest.TestFactory.class.getName() + "</configValue></group>"
				+ "<group name=\"Cache\"><configValue key=\"UseCache\">false</configValue></group>"
				+ "</module></configuration>").getBytes(StandardCharsets.UTF_8));
		// Emptying the list lets loadRegistersFactories expect TestFactory at index 0.
		com.allavan.server.dict.DictManager.factoryConfigs.clear();
	}

	@Test
	public void readChangeAndSave() throws Exception {
		DictConfigModel model = new DictConfigHandle(new String[] { file }).getModel();
		assertEquals(Collections.singletonMap("test", DictManagerTest.TestFactory.class.getName()), model.getFactorys());
		assertFalse(model.isUseCacher());

		model.setFactorys(Collections.singletonMap("other", "com.example.OtherFactory"));
		model.setUseCacher(true);
		new DictConfigHandle(new String[] { file }).setModel(model);
		// A fresh handle reads the file again, so these values show the model was written to disk.
		DictConfigModel saved = new DictConfigHandle(new String[] { file }).getModel();
		assertEquals(Collections.singletonMap("other", "com.example.OtherFactory"), saved.getFactorys());
		assertTrue(saved.isUseCacher());
	}

	@Test
	public void loadRegistersFactories() throws Exception {
		new DictConfigHandle(new String[] { file }).load();
		assertEquals(DictManagerTest.TestFactory.class.getName(), com.allavan.server.dict.DictManager.factoryConfigs.get(0).getFactoryClass());
		// After load, lookups find TestFactory's Color type.
		assertEquals("Red", DictManagerTest.mbean().dictName("Color", "1"));

		com.allavan.server.dict.DictManager.factoryConfigs.clear();
		// initDictFactory clears the list before registering, so the module's single factory gives
		// a size of 1.
		DictManagerTest.mbean().initDictFactory(new Configuration(file).getModules()[0]);
		assertEquals(1, com.allavan.server.dict.DictManager.factoryConfigs.size());
	}

	@Test
	public void missingFile() {
		try {
			// The constructor itself rejects a missing file, with the path in the message.
			new DictConfigHandle(new String[] { "no/such/dict-config.xml" });
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("no/such/dict-config.xml"));
		}
	}
}

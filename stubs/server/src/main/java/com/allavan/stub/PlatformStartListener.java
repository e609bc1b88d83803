// Stand-in for the platform server (Primeton EOS): starts the dict service as the server would.
package com.allavan.stub;

import com.allavan.server.dict.config.DictConfigHandle;
import com.allavan.server.dict.config.DictManager;
import com.allavan.server.dict.impl.EOSBusinDictDataLoader;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 启动时：建内存数据库(字典表和示例字典)，读取 WEB-INF/dict-config.xml，注册字典服务的MBean；停止时注销
 */
public class PlatformStartListener implements ServletContextListener {

	private static final String DICT_MANAGER = "com.allavan:type=DictManager";
	private static final String DATA_LOADER = "com.allavan:type=EOSBusinDictDataLoader";

	public void contextInitialized(ServletContextEvent event) {
		try {
			String url = "jdbc:h2:mem:eos;DB_CLOSE_DELAY=-1";
			System.setProperty("allavan.dict.url", url);
			System.setProperty("allavan.dict.user", "sa");
			System.setProperty("allavan.dict.password", "");
			try (Connection conn = DriverManager.getConnection(url, "sa", "");
					Statement st = conn.createStatement()) {
				st.execute("RUNSCRIPT FROM 'classpath:/eos-dict-schema.sql'");
				st.execute("RUNSCRIPT FROM 'classpath:/example-dicts.sql'");
			}
			new DictConfigHandle(new String[] { event.getServletContext().getRealPath("/WEB-INF/dict-config.xml") }).load();
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			server.registerMBean(new DictManager(), new ObjectName(DICT_MANAGER));
			server.registerMBean(new EOSBusinDictDataLoader(), new ObjectName(DATA_LOADER));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot start the dict service", e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		try {
			MBeanServer server = ManagementFactory.getPlatformMBeanServer();
			server.unregisterMBean(new ObjectName(DICT_MANAGER));
			server.unregisterMBean(new ObjectName(DATA_LOADER));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Collects dictionary types from the registered factories into one shared map and answers lookups
 * of types, entries and entry names over it. Every lookup goes through types(). In cache mode
 * types() reads the map from the cache; otherwise it loads all factories once after each change.
 * registerFactory loads its new factory at once. addDictFactory and
 * registerDictConfigModelWithoutLoad only mark the state changed, so the next lookup reloads.
 * Entries form trees that are walked through getChildren, getParent and getLevel, and first-level
 * entries have level 1.
 */
package com.allavan.server.dict;

import com.allavan.common.cache.ICache;
import com.allavan.common.cache.SimpleCache;
import com.allavan.infra.config.Configuration;
import com.allavan.server.dict.config.DictConfigHandle;
import com.allavan.server.dict.config.DictConfigModel;
import com.allavan.server.dict.impl.EOSBusinDictDataLoader;
import com.allavan.server.dict.impl.EosDictCacheLoaderImpl;
import com.allavan.server.dict.impl.FilterExpressionUtil;
import com.allavan.web.taglib.util.StringUtil;
import com.primeton.ext.data.vmodel.Field;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 字典服务：从已注册的字典工厂加载字典类型并查询
 */
public class DictManager {

	/**
	 * Factories load in list order, and a later factory's type replaces an earlier one with the
	 * same id. The copy-on-write list lets loadFactories iterate while other threads add or remove
	 * factories.
	 */
	public static final List<DictFactoryConfig> factoryConfigs = new CopyOnWriteArrayList<DictFactoryConfig>();
	/**
	 * Only clearDictCache empties this map; changed() leaves it, so a reload merges over the types
	 * of factories that are no longer registered.
	 */
	public static final Map<String, DictType> dictmap = new ConcurrentHashMap<String, DictType>();

	private static final String CACHE_KEY = "dictmap";
	/**
	 * Read only when useCache is true, under CACHE_KEY.
	 */
	private static final ICache cache = new SimpleCache(new EosDictCacheLoaderImpl());
	/**
	 * Overwritten from the model on every registerDictConfigModelWithoutLoad call.
	 */
	private static volatile boolean useCache;
	//不用缓存时，注册或清除之后是否已加载
	private static volatile boolean loaded;

	//所有字典类型，按需加载；加载完之前其他线程的查询等着
	@SuppressWarnings("unchecked")
	private static synchronized Map<String, DictType> types() {
		// In cache mode the loaded flag and dictmap are bypassed, and whatever the cache returns
		// for the key is the result.
		if (useCache) {
			return (Map<String, DictType>) cache.get(CACHE_KEY);
		}
		if (!loaded) {
			// The flag is set before loading, and load swallows factory errors, so a failing
			// factory is not retried until the next change. Because the method is synchronized, a
			// lookup that arrives mid-load waits and then sees the filled map.
			loaded = true;
			loadFactories();
		}
		// Returns the live map, so later putAll calls from registerFactory show up in it.
		return dictmap;
	}

	//从所有工厂加载，出错的工厂报告后跳过；全部成功时返回true
	private static boolean loadFactories() {
		boolean all = true;
		for (DictFactoryConfig config : factoryConfigs) {
			// The &= operator does not short-circuit, so every factory is still loaded after one
			// fails. With a failing factory and a working one the result is false, yet the working
			// factory's types are present.
			all &= load(config);
		}
		return all;
	}

	private static boolean load(DictFactoryConfig config) {
		try {
			dictmap.putAll(config.getFactory().loadAllDictTypes());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//注册改变之后，下次查询重新加载
	private static void changed() {
		// Only the flag and the cache are reset; dictmap keeps its types.
		loaded = false;
		cache.clear();
	}

	public static void loadDictI18nCache() {
		//没有需要翻译名称的地方，不加载国际化资源
	}

	public static DictType getDictType(String dictTypeId) {
		// A null id returns null without calling types(), so it never starts a load.
		return dictTypeId == null ? null : types().get(dictTypeId);
	}

	public static String getDictTypeName(String dictTypeId) {
		DictType type = getDictType(dictTypeId);
		return type == null ? null : type.getName();
	}

	public static List<DictEntry> getDictEntries(String dictTypeId) {
		return getDictEntries(dictTypeId, 1);
	}

	public static List<DictEntry> getDictEntries(String dictTypeId, int level) {
		return getDictEntries(dictTypeId, null, null, null, level);
	}

	public static List<DictEntry> getDictEntries(String dictTypeId, String filterOp, String filterField, String filterStr) {
		return getDictEntries(dictTypeId, filterOp, filterField, filterStr, 1);
	}

	/**
	 * 第一级中通过过滤的字典项，各跟其到level级的下级；level为-1时全部下级，0或1时没有下级
	 * @param filterOp FilterExpressionUtil的方法名，为null时不过滤
	 * @param filterField dictId 或 dictName
	 */
	public static List<DictEntry> getDictEntries(String dictTypeId, String filterOp, String filterField, String filterStr, int level) {
		Method op = null;
		// Both checks run before the type is looked up, so a bad operation or field throws even
		// for an unknown type id. filterField is checked only when filterOp is given.
		if (filterOp != null) {
			try {
				// The operation must be a public FilterExpressionUtil method taking two Strings,
				// and passes invokes it with a null target, as a static method.
				op = FilterExpressionUtil.class.getMethod(filterOp, String.class, String.class);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException("Unknown filter operation: " + filterOp);
			}
			if (!"dictId".equals(filterField) && !"dictName".equals(filterField)) {
				throw new IllegalArgumentException("Unknown filter field: " + filterField);
			}
		}
		List<DictEntry> list = new ArrayList<DictEntry>();
		DictType type = getDictType(dictTypeId);
		if (type == null) {
			return list;
		}
		for (DictEntry entry : type.getEntries()) {
			// Only first-level entries are tested, and the children of a passing entry are added
			// unfiltered, so eq on dictId CN with level -1 gives CN, ZJ and HZ.
			if (op == null || passes(op, "dictId".equals(filterField) ? entry.getId() : entry.getName(), filterStr)) {
				addEntries(list, entry, level);
			}
		}
		return list;
	}

	private static boolean passes(Method op, String value, String filterStr) {
		try {
			// Any failure of the operation, including a null result when it is unboxed, becomes an
			// IllegalArgumentException that keeps the cause.
			return (Boolean) op.invoke(null, value, filterStr);
		} catch (Exception e) {
			throw new IllegalArgumentException("Filter " + op.getName() + " failed on " + value, e);
		}
	}

	private static void addEntries(List<DictEntry> list, DictEntry entry, int level) {
		list.add(entry);
		// Adds depth-first, each parent before its children. With level 2 on the Area tree, CN at
		// level 1 adds ZJ, but ZJ's level 2 is not below 2, so HZ is skipped.
		if (level == -1 || entry.getLevel() < level) {
			for (DictEntry child : entry.getChildren()) {
				addEntries(list, child, level);
			}
		}
	}

	public static List<DictEntry> getDictEntries(Field field) {
		return getDictEntries(field.getDictTypeId());
	}

	//任一级中的字典项
	public static DictEntry getDictEntry(DictType dictType, String dictId) {
		return dictType == null ? null : find(dictType.getEntries(), dictId);
	}

	private static DictEntry find(List<DictEntry> entries, String dictId) {
		for (DictEntry entry : entries) {
			// Depth-first search that returns the first match. dictId must not be null here, since
			// equals is called on it.
			DictEntry found = dictId.equals(entry.getId()) ? entry : find(entry.getChildren(), dictId);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static String getDictName(String dictTypeId, String dictId) {
		return getDictName(getDictType(dictTypeId), dictId, 0);
	}

	public static String getDictName(String dictTypeId, String dictId, int level) {
		return getDictName(getDictType(dictTypeId), dictId, level);
	}

	public static String getDictName(DictType dictType, String dictId) {
		return getDictName(dictType, dictId, 0);
	}

	/**
	 * 字典项的名称，找不到时为dictId本身
	 * @param level 0为本身的名称；-1为从第一级到本身的名称，以-连接；n为第n级上级的名称，低于本身时为null
	 */
	public static String getDictName(DictType dictType, String dictId, int level) {
		DictEntry entry = getDictEntry(dictType, dictId);
		// An unknown id, or an unknown type (for which getDictEntry gives null), returns the id
		// itself.
		if (entry == null) {
			return dictId;
		}
		if (level == -1) {
			String name = entry.getName();
			// Prepends each ancestor, so HZ gives China-Zhejiang-Hangzhou.
			for (DictEntry parent = entry.getParent(); parent != null; parent = parent.getParent()) {
				name = parent.getName() + "-" + name;
			}
			return name;
		}
		// Any other value at or below 0, such as -2, gives the entry's own name.
		if (level <= 0) {
			return entry.getName();
		}
		// Asking for a level deeper than the entry gives null, as for ZJ at level 2 asked for
		// level 3.
		if (level > entry.getLevel()) {
			return null;
		}
		// Climbs one parent per step; HZ at level 3 asked for level 1 climbs twice, to China.
		while (entry.getLevel() > level) {
			entry = entry.getParent();
		}
		return entry.getName();
	}

	public static String getDictNames(String dictTypeId, String dictIds) {
		return getDictNames(getDictType(dictTypeId), dictIds, ",");
	}

	public static String getDictNames(String dictTypeId, String dictIds, String seperator) {
		return getDictNames(getDictType(dictTypeId), dictIds, seperator);
	}

	public static String getDictNames(DictType dictType, String dictIds, String seperator) {
		// The separator both splits the ids and joins the names. Unknown ids stay as given, so
		// "1,7, 10" on Color gives "Red,7,Blue".
		String sep = seperator == null ? "," : seperator;
		List<String> names = new ArrayList<String>();
		for (String dictId : StringUtil.splitString(dictIds, sep)) {
			names.add(getDictName(dictType, dictId));
		}
		return String.join(sep, names);
	}

	//创建工厂，类不存在或不是DictFactory时为null
	private static DictFactoryConfig createFactory(String className) {
		try {
			// Needs a public no-argument constructor. Any reflection failure is printed and gives
			// null.
			Object factory = Class.forName(className).getConstructor().newInstance();
			if (factory instanceof DictFactory) {
				return new DictFactoryConfig(className, (DictFactory) factory);
			}
			System.err.println(className + " is not a DictFactory");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static DictFactoryConfig findFactory(String className) {
		for (DictFactoryConfig config : factoryConfigs) {
			// Matches the stored class name string, which for configs passed to addDictFactory can
			// be any label.
			if (config.getFactoryClass().equals(className)) {
				return config;
			}
		}
		return null;
	}

	public static boolean registerFactory(String factoryName) {
		DictFactoryConfig config = createFactory(factoryName);
		if (config == null) {
			return false;
		}
		// Any earlier config with the same class name is removed first, so registering twice keeps
		// one entry. The new factory loads straight into dictmap without changed(), and true is
		// returned whatever load reports.
		unregisterFactory(factoryName);
		factoryConfigs.add(config);
		load(config);
		return true;
	}

	public static boolean unregisterFactory(String factoryName) {
		// With no match, findFactory gives null and remove returns false. The removed factory's
		// types stay in dictmap until it is cleared.
		return factoryConfigs.remove(findFactory(factoryName));
	}

	public static void addDictFactory(DictFactoryConfig config) {
		factoryConfigs.add(config);
		changed();
	}

	public static void initDictFactory(Configuration.Module module) {
		// Existing registrations are dropped first, then the module's factories are registered
		// without loading.
		factoryConfigs.clear();
		registerDictConfigModelWithoutLoad(new DictConfigHandle(new Configuration[0]).toModel(new Configuration.Module[] { module }));
	}

	//注册配置中尚未注册的工厂和缓存设置，不加载字典
	public static void registerDictConfigModelWithoutLoad(DictConfigModel model) {
		if (model.getFactorys() != null) {
			for (String className : model.getFactorys().values()) {
				// Class names that are already registered are skipped, so repeated calls do not
				// duplicate factories.
				if (findFactory(className) == null) {
					DictFactoryConfig config = createFactory(className);
					if (config != null) {
						factoryConfigs.add(config);
					}
				}
			}
		}
		// Cache mode follows each model passed in, and changed() makes the next lookup reload.
		useCache = model.isUseCacher();
		changed();
	}

	/**
	 * Synchronized like types(), so it cannot empty the map during a load.
	 */
	public static synchronized void clearDictCache() {
		dictmap.clear();
		changed();
	}

	public static synchronized boolean reloadAllDict() {
		clearDictCache();
		// Setting the flag first stops types() from loading the same factories again right after
		// this reload.
		loaded = true;
		boolean all = loadFactories();
		// Storing the new map in the cache lets cache mode see it too.
		cache.put(CACHE_KEY, dictmap);
		return all;
	}

	//从数据库重新加载EOS业务字典
	public static boolean reloadEosDict() {
		// The EOS loader fills dictmap once but is not registered, so clearDictCache or
		// reloadAllDict drop its types.
		return load(new DictFactoryConfig(EOSBusinDictDataLoader.class.getName(), new EOSBusinDictDataLoader()));
	}
}

/*
 * Keeps a registry of Guava loading caches for each database, one cache per domain class, each
 * mapping an integer primary key to an Optional bean read from SQLite. register creates the
 * "Default" instance and hooks memory-trim callbacks on the application context. cacheFor looks up
 * that instance and builds a class's cache on first use through getCache, which reflects on the
 * class and its superclasses to compose a joined SELECT. Before register runs, or after clearAll,
 * cacheFor hands back a shared empty cache whose lookups return null and whose puts are ignored.
 */
package app.domaincache;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.common.base.Optional;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.uc.application.novel.model.domain.Domain;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DomainCache {
	//Cache by name
	static final ConcurrentHashMap<String, DomainCache> instancesByName = new ConcurrentHashMap<String, DomainCache>();
	//Cache by database
	private static final ConcurrentHashMap<SQLiteDatabase, DomainCache> dbInstances = new ConcurrentHashMap<SQLiteDatabase, DomainCache>();
	//Registered trim callbacks with the context they were registered on
	private static final ConcurrentHashMap<ComponentCallbacks, Context> trimCallbacks = new ConcurrentHashMap<ComponentCallbacks, Context>();
	//Metadata by domain class
	final ConcurrentHashMap<Class<? extends Domain>, DomainMeta> metaByClass = new ConcurrentHashMap<Class<? extends Domain>, DomainMeta>();
	//Domain class by table name
	final ConcurrentHashMap<String, Class<? extends Domain>> classByTable = new ConcurrentHashMap<String, Class<? extends Domain>>();
	
	/*
	 * Domain cache storage object 
	 */
	public static class DomainEntryCache<T extends Domain> {
		final String tableName;
		/**
		 * Absent Optionals are stored too, so a key with no row stays cached as missing until it
		 * is invalidated or evicted.
		 */
		final LoadingCache<Integer, Optional<T>> cache;
		
		DomainEntryCache(String tableName, LoadingCache<Integer, Optional<T>> cache) {
			this.tableName = tableName;
			this.cache = cache;
		}
		
		@SuppressWarnings("unchecked")
		public T get(int pk) {
			return cache.getUnchecked(pk).orNull();
		}
		
		/**
		 * Ignored for the empty cache, whose tableName is null, so that cache stays empty. bean
		 * must be non-null because Optional.of rejects null.
		 */
		public void put(int pk, T bean) {
			if (tableName != null) {
				cache.put(pk, Optional.of(bean));
			}
		}
		
		/**
		 * Checks presence without loading. A key cached as absent still counts as contained.
		 */
		public boolean contains(int pk) {
			return cache.getIfPresent(pk) != null;
		}
		
		/**
		 * Copies an already cached bean into bean, using the key read from column "<prefix>_<pk
		 * name>". For example, table "book" with pk name "id" reads "book_id". PK_table overrides
		 * the prefix and defaults to this cache's table. Never queries the database. Returns false
		 * when the column is missing or the key is uncached or cached as absent.
		 */
		public boolean fillFromCursor(Cursor cursor, T bean, String PK_table) {
			if (PK_table == null) {
				PK_table = tableName;
				if (PK_table==null) return false;
			}
	        int idx = cursor.getColumnIndex(PK_table+"_"+bean.getPrimaryKeyName());
	        if (idx < 0) return false;
	        
	        int id = cursor.getInt(idx);
	        Optional<T> domain = cache.getIfPresent(id);
	        if (domain!=null && domain.isPresent()) {
	        	bean.cloneFrom(domain.get());
	        	return true;
	        }
	        return false;
		}
		
		public void invalidate(int pk) {
			cache.invalidate(pk);
		}
		
		public void invalidateAll() {
			cache.invalidateAll();
		}

		/**
		 * remove and clear are aliases of invalidate and invalidateAll.
		 */
		public void remove(int pk) {
			invalidate(pk);
		}

		public void clear() {
			invalidateAll();
		}
	}
	
	/**
	 * Data for each class, built once by getCache: the class's own table, the joined SELECT text,
	 * its cache, and one JoinMeta for each ancestor table joined in.
	 */
	@SuppressWarnings("rawtypes")
	static class DomainMeta<T extends Domain> {
		Class<T> domainClass;
		String tableName, query;
		DomainCache.DomainEntryCache<T> cache;
		List<JoinMeta> joins;
		
		static class JoinMeta {
			String tableName;
			String primaryKey;
			String queryFields;
		}
	}
	
	private static final DomainEntryCache emptyCache;
	
	static {
		// Weak values and a loader that always yields absent mean the fallback cache holds nothing
		// lasting. Its null tableName also disables put and the default prefix in fillFromCursor.
		CacheBuilder<Object,Object> builder = CacheBuilder.newBuilder();
		builder.weakValues();
		LoadingCache<Integer, Optional<Object>> cache = builder.build(new CacheLoader<Integer, Optional<Object>>() {
			@Override
			public Optional<Object> load(Integer key) throws Exception {
				return Optional.absent();
			}
		});
		emptyCache = new DomainEntryCache(null, cache);
	}
	
	/**
	 * Shared across all DomainCache instances. A provider is consulted only when a class's cache
	 * is first built, so it must be registered before that class's first getCache.
	 */
	private static final ConcurrentHashMap<Class<? extends Domain>, CacheBuilderProvider> builderProviders=
			new ConcurrentHashMap<Class<? extends Domain>, CacheBuilderProvider>();
	
	public interface CacheBuilderProvider {
		CacheBuilder builder();
	}
	
	private final SQLiteOpenHelper helper;
	
	public DomainCache(SQLiteOpenHelper helper, String name) {
		this.helper = helper;
	}
	
	static SQLiteOpenHelper getHelper(DomainCache cache) {
		return cache.helper;
	}
	
	public static void register(Context context, SQLiteOpenHelper helper) {
		// Keyed by the helper's readable database, so a second call for the same database does
		// nothing. Only the first instance claims "Default" through putIfAbsent, and cacheFor uses
		// only that one. Callbacks are remembered with the application context they were
		// registered on, so clearAll can unregister them there.
		if (!dbInstances.containsKey(helper.getReadableDatabase())) {
			DomainCache domainCache = new DomainCache(helper, "Default");
			dbInstances.putIfAbsent(helper.getReadableDatabase(), domainCache);
			instancesByName.putIfAbsent("Default", domainCache);
			ComponentCallbacks callbacks = new CacheTrimCallbacks(domainCache);
			Context appContext = context.getApplicationContext();
			trimCallbacks.put(callbacks, appContext);
			appContext.registerComponentCallbacks(callbacks);
		}
	}
	
	public static DomainCache getInstance(SQLiteDatabase database) {
		return dbInstances.get(database);
	}
 
	
	/**
	 * This empties the registries and unregisters the trim callbacks. Until register runs again, cacheFor returns the empty
	 * cache.
	 */
	public static void clearAll() {
		// remove succeeds for only one caller, so concurrent clearAll calls unregister each
		// callback once. Any Throwable is swallowed, so clearing never throws.
		try {
			for (Map.Entry<ComponentCallbacks, Context> entry : trimCallbacks.entrySet()) {
				if (trimCallbacks.remove(entry.getKey()) != null) {
					entry.getValue().unregisterComponentCallbacks(entry.getKey());
				}
			}
			if (dbInstances.size() > 0) {
				dbInstances.clear();
			}
			if (instancesByName.size() > 0) {
				instancesByName.clear();
			}
		} catch (Throwable e) {}
	}
	
	public static <T extends Domain> DomainCache.DomainEntryCache<T> cacheFor(Class<T> clazz) {
		DomainCache defaultCache = instancesByName.get("Default");
		if (defaultCache != null) {
			// Falls back to emptyCache when getCache yields null. Reflection failures in getCache
			// still propagate as RuntimeException.
			return (DomainEntryCache<T>) Optional.fromNullable(defaultCache.getCache(clazz)).or(emptyCache);
		} else {
			return emptyCache;	
		}
	}
	
	
	public <T extends Domain> DomainCache.DomainEntryCache<T> getCache(Class<T> clazz) {
		// Check and insert are not atomic, so two threads may each build a meta. putIfAbsent keeps
		// the first, and the final get returns that one to both callers.
		if (!metaByClass.containsKey(clazz)) {
			DomainMeta<T> meta = new DomainMeta<T>();
			meta.joins = new ArrayList<DomainMeta.JoinMeta>();
			try {
				meta.domainClass = clazz;
				
				// tableName, primaryKey and getAllQueryFields are all static, hence the null
				// receivers. Any missing member surfaces as a RuntimeException.
				Field field = clazz.getDeclaredField("tableName");
				
				meta.tableName = (String)field.get(null);
				field = clazz.getDeclaredField("primaryKey");
				field.setAccessible(true);
				String primaryKey = (String)field.get(null);
				
				Method method = clazz.getMethod("getAllQueryFields");
				method.setAccessible(true);
				String queryFields = (String)method.invoke(null);
				
				StringBuilder fieldBuilder = new StringBuilder();
				StringBuilder tableBuilder = new StringBuilder();
				tableBuilder.append(meta.tableName);
				fieldBuilder.append(queryFields);

				// Take Book extends Item extends Domain, with tables "book" and "item" and key
				// "id" in each. The loop runs once and yields SELECT <book fields>, <item fields>
				// FROM main.book INNER JOIN item ON item_id = book_id WHERE book_id IN (?). Every
				// ancestor joins on the leaf table's key.
				Class<?> parent = (Class<?>)clazz.getGenericSuperclass();

				// Join the table of every superclass up to Domain
				while (!parent.equals(Domain.class)) {
					DomainMeta.JoinMeta joinMeta = new DomainMeta.JoinMeta();

					joinMeta.tableName = (String)parent.getDeclaredField("tableName").get(null);

					field = parent.getDeclaredField("primaryKey");
					field.setAccessible(true);
					joinMeta.primaryKey = (String)field.get(null);
					
					method = parent.getMethod("getAllQueryFields");
					method.setAccessible(true);
					joinMeta.queryFields = (String)method.invoke(null);
					
					meta.joins.add(joinMeta);
	
					parent = (Class<?>)parent.getGenericSuperclass();

					fieldBuilder.append(", ");
					fieldBuilder.append(joinMeta.queryFields);

					tableBuilder.append(" INNER JOIN ");
					tableBuilder.append(joinMeta.tableName);
					tableBuilder.append(" ON ");
					tableBuilder.append(joinMeta.tableName);
					tableBuilder.append("_");
					tableBuilder.append(joinMeta.primaryKey);
					tableBuilder.append(" = ");
					tableBuilder.append(meta.tableName);
					tableBuilder.append("_");
					tableBuilder.append(primaryKey);
				}
				
				String queryFieldsStr = fieldBuilder.toString();
				String query = tableBuilder.toString();

				String par = meta.tableName+"_"+primaryKey;
				// DomainLoader binds the single ? to the requested key. The WHERE column uses the
				// same <table>_<key> naming that fillFromCursor reads.
				meta.query = "SELECT "+queryFieldsStr+" FROM main."+query+" WHERE "+par+" IN (?)";
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			CacheBuilder<Object, Object> builder;
			CacheBuilderProvider builderProvider = builderProviders.get(meta.domainClass);
			// Without a provider, values are soft, so the VM can drop beans under memory pressure.
			if (builderProvider == null) {
				builder = CacheBuilder.newBuilder();
				builder.softValues();
			} else {
				builder = builderProvider.builder();
			}
			
			String tableName = meta.tableName;
			// Stats are recorded for every cache, including caches from provider-supplied
			// builders.
			builder.recordStats();
			LoadingCache<Integer, Optional<T>> cache = builder.build(new DomainLoader<T>(this, meta));
			meta.cache = new DomainEntryCache<T>(tableName, cache);
			// classByTable keeps the first class registered for a table name.
			classByTable.putIfAbsent(meta.tableName, clazz);
			metaByClass.putIfAbsent(clazz, meta);
		}
		return metaByClass.get(clazz).cache;
	}
	
	/**
	 * The first provider for a class wins, and later ones are ignored.
	 */
	public <T extends Domain> void registerBuilder(Class<T> clazz, CacheBuilderProvider builderProvider) {
		builderProviders.putIfAbsent(clazz, builderProvider);
	}

}

/*
 * Guava loader behind each domain cache. On a miss it runs the class's prebuilt query with the key
 * as its only argument and maps the first row into a new bean.
 */
package app.domaincache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Optional;
import com.google.common.base.Joiner;
import com.google.common.cache.CacheLoader;
import com.uc.application.novel.model.domain.Domain;

class DomainLoader<T extends Domain> extends CacheLoader<Integer, Optional<T>> {
	final DomainCache.DomainMeta<T> meta;
	final DomainCache owner;
	
	DomainLoader(DomainCache owner, DomainCache.DomainMeta<T> meta) {
		this.owner = owner;
		this.meta = meta;
		Joiner.on(",");
	}
	
	@Override
	public Optional<T> load(Integer key) throws Exception {
		SQLiteDatabase db = DomainCache.getHelper(owner).getReadableDatabase();
		Class<T> clazz = meta.domainClass;

		T bean = null;

		// Only the first row is read. No row yields absent, which the cache then stores.
		// newInstance needs an accessible no-arg constructor.
		Cursor cursor = db.rawQuery(meta.query, new String[] { String.valueOf(key)});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				bean = clazz.newInstance();
				bean.convertFrom(cursor);
			}
			cursor.close();
		}
		return Optional.fromNullable(bean);
	}

}

/*
 * Registered by DomainCache.register, it empties every domain cache of its DomainCache on low
 * memory or at trim levels of moderate or worse, and only runs Guava cleanUp for milder levels.
 */
package app.domaincache;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

class CacheTrimCallbacks implements ComponentCallbacks2 {
	final DomainCache cache;

	CacheTrimCallbacks(DomainCache cache) {
		this.cache = cache;
	}


	@Override
	public void onLowMemory() {
		for (DomainCache.DomainMeta<?> meta: cache.metaByClass.values()) {
			meta.cache.cache.invalidateAll();
		}
	}
	
	@Override
	public void onTrimMemory (int level) {
		if (level >= TRIM_MEMORY_MODERATE) {
			onLowMemory();
		} else {
			for (DomainCache.DomainMeta<?> meta: cache.metaByClass.values()) {
				meta.cache.cache.cleanUp();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		
	}
}

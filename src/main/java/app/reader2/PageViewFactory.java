/*
 * Turns the registry's page-view providers into answers for the reader by asking them one at a
 * time, in the priority order the registry's getter leaves them in. Page creation and index
 * resolution stop at the first provider that gives a real answer. Page-type collection instead
 * merges what every provider offers into one map. Each method reads the provider list again, so
 * providers registered later take part in the next call.
 */
package app.reader2;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.norveza.novel.platform.reader.DalmeRia;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class PageViewFactory {
    private final ExtensionRegistry registry;

    public PageViewFactory(@NonNull ExtensionRegistry registry) {
        this.registry = registry;
    }

    /**
     * Returns the first non-null view; null when no provider handles pageType or none are
     * registered, so callers must cope with null.
     */
    public AbstractPageView createPage(int pageType, DalmeRia reader) {
        List<PageViewProvider> list = this.registry.getPageProviders();
        if (list != null) {
            CopyOnWriteArrayList<PageViewProvider> providers = (CopyOnWriteArrayList)list;
            if(!((CopyOnWriteArrayList) providers).isEmpty()) {
                Iterator iterator = providers.iterator();

                while(iterator.hasNext()) {
                    PageViewProvider provider = (PageViewProvider)iterator.next();
                    AbstractPageView page = provider.createPageView(pageType, reader);
                    if (page != null) {
                        return page;
                    }
                }
            }
        }

        return null;
    }

    /**
     * A provider that passes echoes fallback back. For example, with fallback 5, answers of 5, 5
     * and 7 give 7, and a fourth provider is never asked. A provider that really means index 5
     * cannot be told apart from one that passes.
     */
    public int resolveIndex(int pageType, int fallback) {
        List<PageViewProvider> list = this.registry.getPageProviders();
        if (list != null) {
            CopyOnWriteArrayList<PageViewProvider> providers = (CopyOnWriteArrayList)list;
            if (!((CopyOnWriteArrayList) providers).isEmpty()) {
                Iterator iterator = providers.iterator();

                while(iterator.hasNext()) {
                    PageViewProvider provider = (PageViewProvider)iterator.next();
                    int pageIndex = provider.resolvePageIndex(pageType, fallback);
                    if (pageIndex != fallback) {
                        return pageIndex;
                    }
                }
            }
        }

        return fallback;
    }

    /**
     * Later providers overwrite earlier ones on the same key, and within one provider its pair
     * overwrites its own map entry. For example, the map {1:A} followed by the pair (1,B) leaves
     * 1→B. The result is empty, never null, when nothing is registered.
     */
    public HashMap<Integer, Class<? extends AbstractPageView>> collectPageTypes() {
        List<PageViewProvider> list= this.registry.getPageProviders();
        HashMap map = new HashMap();
        if (list != null) {
            CopyOnWriteArrayList<PageViewProvider> providers = (CopyOnWriteArrayList)list;
            if (!((CopyOnWriteArrayList) providers).isEmpty()) {
                Iterator iterator = providers.iterator();

                while(iterator.hasNext()) {
                    PageViewProvider provider = (PageViewProvider)iterator.next();
                    Map<Integer, Class<? extends AbstractPageView>> pageViewMap = provider.getPageViewMap();
                    // The map is cast to HashMap for the empty check, so a provider must return a
                    // HashMap or null here, or a ClassCastException follows.
                    if (pageViewMap != null && !((HashMap) pageViewMap).isEmpty()) {
                        map.putAll(pageViewMap);
                    }
                    Pair<Integer, Class<? extends AbstractPageView>> pair = provider.getPageViewType();
                    if (pair != null  && pair.first != null && pair.second != null) {
                        map.put(pair.first, pair.second);

                    }
                }
            }
        }

        return map;
    }
}

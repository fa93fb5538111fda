/*
 * Groups the catalog callback interfaces: a marker with no methods, a consumer of one chapter
 * bean, and a listener for loaded and updated catalog lists.
 */
package app.reader.catalog3;

import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;

import java.util.List;

public interface CatalogCallbacks {

    public interface ReaderMarker {
    }

    public interface BeanCallback<T extends ChapterInfo> {
        void accept(T t);
    }

    public interface CatalogCallback {
        void onLoaded(List<? extends CatalogInfo> list, boolean z);

        void onUpdated(List<CatalogInfo> list, boolean z);
    }
}

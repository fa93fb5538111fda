package toolbar;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kn2.ToolbarItem;

/**
 * The home toolbar's entries as the CMS delivers them, one item per entry in toolbar order, and
 * the listeners told each time a new list arrives.
 */
public final class ToolbarItemSource implements MultiDataConfigListener<ToolbarItemSource.ItemData> {

    static final String CMS_KEY = "cms_home_toolbar_items";

    /** One toolbar entry of the CMS list. */
    public static class ItemData extends BaseCMSBizData {
        @JSONField(name = "key")
        public String key;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "icon_style")
        public String iconStyle;
        /** The entry's type; its key when empty. */
        @JSONField(name = "type")
        public String type;
        /** "0" turns the entry off; anything else leaves it on. */
        @JSONField(name = "enable")
        public String enable;
        @JSONField(name = "deeplink")
        public String deeplink;
    }

    /** Hears of every new list; the list is the one {@link #getCmsItems()} gives at that time. */
    public interface Listener {
        void onItemsChanged(List<ToolbarItem> items);
    }

    private static volatile ToolbarItemSource sInstance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile CMSMultiData<ItemData> cmsData;

    private ToolbarItemSource() {
    }

    public static ToolbarItemSource getInstance() {
        if (sInstance == null) {
            synchronized (ToolbarItemSource.class) {
                if (sInstance == null) {
                    ToolbarItemSource source = new ToolbarItemSource();
                    source.cmsData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, ItemData.class);
                    CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, ItemData.class, false, source);
                    sInstance = source;
                }
            }
        }
        return sInstance;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** A new list of the CMS entries each call; empty while the CMS delivered none. */
    public List<ToolbarItem> getCmsItems() {
        List<ToolbarItem> items = new ArrayList<>();
        CMSMultiData<ItemData> data = cmsData;
        if (data == null || data.getBizDataList() == null) {
            return items;
        }
        for (ItemData itemData : data.getBizDataList()) {
            if (itemData == null || itemData.key == null || itemData.key.isEmpty()) {
                continue;
            }
            ToolbarItem item = new ToolbarItem(itemData.key, itemData.title, itemData.iconStyle);
            if (itemData.type != null && !itemData.type.isEmpty()) {
                item.setType(itemData.type);
            }
            item.setEnabled(!"0".equals(itemData.enable));
            item.setDeeplink(itemData.deeplink);
            items.add(item);
        }
        return items;
    }

    /** The id of the CMS data the list comes from; empty while there is none. */
    public String getDataId() {
        CMSMultiData<ItemData> data = cmsData;
        String id = data != null ? data.getDataId() : null;
        return id != null ? id : "";
    }

    @Override
    public void onMultiDataChanged(String resCode, CMSMultiData<ItemData> data, boolean fromCache) {
        cmsData = data;
        List<ToolbarItem> items = getCmsItems();
        for (Listener listener : listeners) {
            listener.onItemsChanged(items);
        }
    }
}

package datasource;

import com.alrivik.brarelor.base.datalist.BaseCmsDataList;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A data model whose items come from a CMS entry: the first init reads the entry (its first data
 * item, of the given class) and listens for later versions; the items are that data's list, and
 * {@link #getResourcePath()} is the directory where the entry's image pack was saved, under which
 * the items' icon names lie. Before any data arrives it has no items and an empty path.
 */
public class ResourceDirProvider<Item, Data extends BaseCmsDataList<Item>> extends BaseDataModel<Item>
        implements MultiDataConfigListener<Data> {

    private final Class<Data> dataClass;
    private final String configKey;
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    private volatile Data data;
    private volatile String resourcePath = "";

    @SuppressWarnings("unchecked")
    public ResourceDirProvider(Class cls, String configKey) {
        this.dataClass = (Class<Data>) cls;
        this.configKey = configKey;
    }

    @Override
    public void init() {
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSMultiData<Data> multiData = CMSService.getInstance().getMultiDataConfig(configKey, dataClass);
        apply(multiData, false);
        CMSService.getInstance().addMultiDataConfigListener(configKey, dataClass, false, this);
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<Data> multiData, boolean fromCache) {
        apply(multiData, true);
    }

    private void apply(CMSMultiData<Data> multiData, boolean notify) {
        // An empty answer keeps the data held before.
        if (multiData == null || multiData.getBizDataList() == null || multiData.getBizDataList().isEmpty()) {
            return;
        }
        data = multiData.getBizDataList().get(0);
        String path = multiData.getImagePackSavePath();
        resourcePath = path != null ? path : "";
        if (notify) {
            notifyDataChanged();
        }
    }

    /** The data item read from the entry, or null before any arrived. */
    public Data getData() {
        return data;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public List<Item> getItems() {
        Data current = data;
        if (current == null || current.getDataList() == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(current.getDataList());
    }
}

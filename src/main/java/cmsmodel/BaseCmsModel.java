package cmsmodel;

import com.alrivik.services.cms.data.AbsCMSData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.cms.CmsDataFactory;

/**
 * Base of a model of one CMS resource. A subclass makes an empty item ({@link #createData}), fills
 * it from the entries of the resource's latest item ({@link #parseData}) and is handed the
 * parsed list ({@link #onDataUpdated}) each time the resource changes. The model also serves as
 * the item factory of a CmsDataCache.
 */
public abstract class BaseCmsModel implements CmsDataFactory {
    /** The list came from the local CMS cache. */
    public static final int UPDATE_TYPE_CACHE = 1;
    /** The list came with an update of the resource. */
    public static final int UPDATE_TYPE_UPDATE = 2;

    protected final String resCode;
    private volatile List<AbsCMSData> dataList;

    private final DataConfigListener<Object> listener = new DataConfigListener<Object>() {
        @Override
        public void onDataChanged(String code, CMSData<Object> data, boolean fromCache) {
            dispatch(fromCache ? UPDATE_TYPE_CACHE : UPDATE_TYPE_UPDATE, fromCache);
        }
    };

    public BaseCmsModel(String resCode) {
        this.resCode = resCode;
        // Registered once the subclass is fully built: the cached data is replayed at once.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            @Override
            public void run() {
                CMSService.getInstance().addDataConfigListener(BaseCmsModel.this.resCode, Object.class, true, listener);
            }
        });
    }

    public String getResCode() {
        return resCode;
    }

    /** The key the model's data is read under: its resource code. */
    public String getDataKey() {
        return resCode;
    }

    /**
     * Reads the current data of {@code dataKey} into the model now and hands it to onDataUpdated
     * with the given update type and flag.
     */
    public void initData(int updateType, String dataKey, boolean fromCache) {
        List<AbsCMSData> list = load(dataKey);
        dataList = list;
        onDataUpdated(updateType, list, fromCache);
    }

    public abstract AbsCMSData createData();

    public abstract AbsCMSData parseData(AbsCMSData data, JSONArray jsonArray) throws Exception;

    public abstract void onDataUpdated(int updateType, List dataList, boolean fromCache);

    @Override
    public AbsCMSData create() {
        return createData();
    }

    /** The last parsed list; read from the CMS cache when nothing came yet. Empty when there is no data. */
    public <T extends AbsCMSData> List<T> getDataList() {
        List<AbsCMSData> list = dataList;
        if (list == null) {
            list = load(resCode);
            dataList = list;
        }
        return (List<T>) list;
    }

    private void dispatch(int updateType, boolean fromCache) {
        initData(updateType, resCode, fromCache);
    }

    /** Parses the latest item of the resource: its entries array fills one item of createData. */
    private List<AbsCMSData> load(String dataKey) {
        List<AbsCMSData> list = new ArrayList<>();
        String json = CMSService.getInstance().getDataConfigJson(dataKey);
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JSONObject item = new JSONObject(json);
            AbsCMSData data = createData();
            if (data == null) {
                return list;
            }
            data.setDataId(item.optString("data_id", ""));
            data.setTestId(item.optString("test_id", ""));
            data.setAppKey(item.optString("app_key", ""));
            data.setCmsEvt(item.optString("cms_evt", ""));
            JSONArray entries = item.optJSONArray("items");
            AbsCMSData parsed = parseData(data, entries != null ? entries : item.optJSONArray("data"));
            if (parsed != null) {
                list.add(parsed);
            }
        } catch (Exception e) {
            // A malformed item leaves the list empty.
        }
        return list;
    }
}

/*
 * Receives CMS updates for the booklist model and keeps only the first JSON object of each parsed
 * array. When registered and an update arrives with status 2, it posts a booklist sync through
 * ThreadManager and forwards the first item's data to Flutter as a JSON string. register and
 * unregister flip the gate that onDataUpdated checks first, so updates arriving before register
 * are dropped.
 */
package app.clouddrive.data;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.model.CmsBooklistData;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.alrivik.services.cms.data.AbsCMSData;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import booklist.BooklistSync;
import cmsmodel.BaseCmsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmsBooklistModel extends BaseCmsModel {
    /**
     * 日志Tag
     */
    private static final String TAG = "CmsBooklistModel";

    /**
     * Model名称
     */
    private final static String VERSIONTAG = "cms_cloud_alvania_booklist";

    /**
     * Volatile so that a register or unregister call on one thread is seen by onDataUpdated
     * running on another.
     */
    private volatile boolean registered;

    /**
     * The holder class delays creating the shared instance until getInstance is first called, and
     * class initialization guarantees that creation happens once.
     */
    private static final class InstanceHolder {
        private static CmsBooklistModel instance = new CmsBooklistModel(VERSIONTAG);

        static CmsBooklistModel getInstance() {
            return instance;
        }
    }

    public static CmsBooklistModel getInstance() {
        return InstanceHolder.getInstance();
    }

    public CmsBooklistModel(String tag) {
        super(tag);
    }

    @Override
    public AbsCMSData createData() {
        return new CmsBooklistData();
    }

    @Override
    public AbsCMSData parseData(AbsCMSData dataResult, JSONArray jsonArray) throws Exception {
        // A null dataResult gives null, and a null or empty array returns the data unchanged;
        // elements past index 0 are ignored.
        CmsBooklistData cmsList = (CmsBooklistData) dataResult;

        if (cmsList == null) {
            return null;
        }

        if (jsonArray == null || jsonArray.length() == 0) {
            return cmsList;
        }

        JSONObject jsonObject = jsonArray.optJSONObject(0);
        if (jsonObject != null) {
            cmsList.setData(jsonObject);
        }
        return cmsList;
    }

    @Override
    public void onDataUpdated(int status, List list, boolean fromNetwork) {
        ULog.d(TAG, "onDataUpdated:" + "mHasRegistered=" + registered +
                ", updateType=" + status + ", isDeleted=" + fromNetwork + ", dataList=" + list);

        if (!registered) {
            return;
        }

        // Any status other than 2 is only logged.
        if (status == 2) {
            //同步booklist数据
            ThreadManager.post(() -> {
                BooklistSync.sync(resCode, list);
            });

            // 通知flutter更新，只取第一个数据
            if (null != list && !list.isEmpty()) {
                // Only the first list element is sent, and an element whose data is null sends
                // nothing.
                CmsBooklistData data = (CmsBooklistData) list.get(0);
                if (data.getData() != null) {
                    try {
                        // The payload nests the data under the model name, e.g.
                        // {"cms_cloud_alvania_booklist": {...}}. A JSONException drops the event.
                        JSONObject param = new JSONObject();
                        param.put(VERSIONTAG, data.getData());
                        ULog.d(TAG, "send EVENT_FLUTTER_CMS_UPDATE");
                        FlutterViewManager.getInstance().dispatchEventSafely("UCEVT_Flutter_CMSEventUpdate", param.toString());
                    } catch (JSONException ignore) {
                    }
                }
            }
        }
    }

    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }
}

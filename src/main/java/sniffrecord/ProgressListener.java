package sniffrecord;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrivik.feature.study.main.util.FileCopyDataBean;

import org.json.JSONObject;

import java.util.List;

/**
 * The record of the album images the screenshot sniffer has looked at, kept in shared
 * preferences per media id: the screen class found for the image (with the algorithm version that
 * found it) and whether the image was already shown in a sniff result. onAnalysed stores a newly
 * classified image; saveGroup marks the images of a shown result.
 */
public class ProgressListener {

    private static final String PREFS_NAME = "image_sniff_record";
    private static final String KEY_RESULT = "result";
    private static final String KEY_ALGO = "algo";
    private static final String KEY_SHOWN = "shown";
    private static final String KEY_TIME = "time";

    private final SharedPreferences prefs;

    public ProgressListener(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The recorded state of the image with the media id, or null if it was never recorded. */
    public FileCopyDataBean getCachedBean(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String json = prefs.getString(id, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            FileCopyDataBean bean = new FileCopyDataBean();
            try {
                bean.setId(Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
                // ids are the album's numeric media ids
            }
            if (object.has(KEY_RESULT)) {
                bean.setAnalyseResult(object.getInt(KEY_RESULT));
            }
            bean.setAlgoVersion(object.optString(KEY_ALGO, ""));
            bean.setHasSniffShow(object.optBoolean(KEY_SHOWN, false));
            bean.setModifyTime(object.optLong(KEY_TIME, 0L));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    /** Records the screen class just found for the image. */
    public void onAnalysed(FileCopyDataBean bean) {
        if (bean != null) {
            save(bean, false);
        }
    }

    /** Records the images of a sniff result as shown, so later sniffs skip them. */
    public void saveGroup(List<FileCopyDataBean> group) {
        if (group == null) {
            return;
        }
        for (FileCopyDataBean bean : group) {
            if (bean != null) {
                bean.setHasSniffShow(true);
                save(bean, true);
            }
        }
    }

    private void save(FileCopyDataBean bean, boolean shown) {
        String id = String.valueOf(bean.getId());
        try {
            JSONObject object = new JSONObject();
            if (bean.getAnalyseResult() != null) {
                object.put(KEY_RESULT, bean.getAnalyseResult().intValue());
            }
            object.put(KEY_ALGO, bean.getAlgoVersion() == null ? "" : bean.getAlgoVersion());
            FileCopyDataBean old = getCachedBean(id);
            object.put(KEY_SHOWN, shown || bean.isHasSniffShow() || (old != null && old.isHasSniffShow()));
            object.put(KEY_TIME, bean.getModifyTime());
            prefs.edit().putString(id, object.toString()).apply();
        } catch (Exception ignored) {
            // a record that cannot be written is looked at again next time
        }
    }
}

package recoverdata;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.FilterConfig;
import com.alrivik.feature.study.edit.result.data.RotationInfo;

import org.json.JSONObject;

/**
 * Turns a page's processing state into the string the recovery store keeps in the image row, and
 * back. The filter, rotations and flags are kept; the crop state and relic args are runtime
 * references and are not written.
 */
public class PageProcessInfoCodec {

    public String encode(PageProcessInfo info) {
        if (info == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            FilterConfig filter = info.getFilterConfig();
            if (filter != null) {
                json.put("filter_type", filter.getType());
                json.put("filter_disabled", filter.isDisabled());
                json.put("filter_base", filter.getBaseType());
            }
            putRotation(json, "rotation", info.getRotation());
            putRotation(json, "classify", info.getClassifyInfo());
            json.put("auto_correct", info.isAutoCorrect());
            json.put("selected", info.isSelected());
            json.put("locked", info.isLocked());
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored state, or null when the string is empty or not one this codec wrote. */
    @Nullable
    public PageProcessInfo decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(data);
            FilterConfig filter = json.has("filter_type")
                    ? new FilterConfig(json.getInt("filter_type"), json.optBoolean("filter_disabled"), json.optInt("filter_base"))
                    : null;
            PageProcessInfo info = new PageProcessInfo(filter, getRotation(json, "rotation"));
            info.setClassifyInfo(getRotation(json, "classify"));
            info.setAutoCorrect(json.optBoolean("auto_correct"));
            info.setSelected(json.optBoolean("selected"));
            info.setLocked(json.optBoolean("locked"));
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    private static void putRotation(JSONObject json, String key, RotationInfo rotation) throws Exception {
        if (rotation != null) {
            json.put(key + "_applied", rotation.isRotationApplied());
            json.put(key, rotation.getRotation());
        }
    }

    @Nullable
    private static RotationInfo getRotation(JSONObject json, String key) {
        return json.has(key) ? new RotationInfo(json.optBoolean(key + "_applied"), json.optInt(key)) : null;
    }
}

/*
 * Lazily parses CMS JSON into UserCondition entries and returns one model name, preferring the
 * first realtime entry and falling back to the first non-realtime one. Parsing reruns on every
 * call while the list is still empty, but once a choice is non-null it stays fixed for the
 * process.
 */
package app.stat.lorverex;

import com.uc.sdk.cms.CMSService;

import java.util.ArrayList;
import java.util.List;

import weakref.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import util.StringUtils2;

/**
 * Picks the lorverex model name from cms_user_condition_lorverex, parsing the config once and caching
 * the chosen entry.
 */
public class UserConditionSelector {

    /**
     * Filled only by getModelName; if the config yields no named items it stays empty and the next
     * call parses again.
     */
    private final List<UserCondition> conditions = new ArrayList<>();
    private UserCondition selected;

    private UserConditionSelector() {
    }

    public String getModelName() {
        if (CollectionUtils.isEmpty(conditions)) {
            // Expected shape is an object with an items array whose entries carry model_name and
            // need_realtime; entries with an empty model_name are skipped.
            String configStr = CMSService.getInstance().getDataConfigJson("cms_user_condition_lorverex");
            if (StringUtils2.isNotEmpty(configStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(configStr);
                    JSONArray items = jsonObject.optJSONArray("items");
                    if (items != null && items.length() > 0) {
                        for (int i = 0; i < items.length(); i++) {
                            // A non-object element makes itemObj null, and the resulting exception
                            // is swallowed below, ending the loop but keeping entries already
                            // added.
                            JSONObject itemObj = items.optJSONObject(i);
                            String modelName = itemObj.optString("model_name");
                            if (StringUtils2.isNotEmpty(modelName)) {
                                UserCondition condition = new UserCondition();
                                condition.modelName = modelName;
                                // Only need_realtime equal to 1 marks an entry realtime; a missing
                                // or any other value means non-realtime.
                                condition.realtime = itemObj.optInt("need_realtime") == 1;
                                conditions.add(condition);
                                itemObj.toString();
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
            } else {
                // The built-in realtime default is added only when the config string is empty;
                // non-empty but unparseable config leaves the list empty and null is returned.
                UserCondition condition = new UserCondition();
                condition.modelName = "quark_lorverex_linear_r_std";
                condition.realtime = true;
                conditions.add(condition);
            }
        }

        // 优先选择实时模型，没有时退回非实时模型
        if (selected == null) {
            UserCondition c = findCondition(true);
            if (c == null) {
                c = findCondition(false);
            }
            selected = c;
        }
        return selected != null ? selected.modelName : null;
    }

    /**
     * Returns the first entry in list order whose flag matches, or null when there is none.
     */
    private UserCondition findCondition(boolean realtime) {
        if (!CollectionUtils.isEmpty(conditions)) {
            for (UserCondition condition : conditions) {
                if (condition.realtime == realtime) {
                    return condition;
                }
            }
        }
        return null;
    }

    /**
     * Package-private so SmartReportConfig can reach the single instance, while the private
     * constructor blocks other construction.
     */
    static final class InstanceHolder {
        private static final UserConditionSelector INSTANCE = new UserConditionSelector();

        static UserConditionSelector getInstance() {
            return INSTANCE;
        }
    }
}

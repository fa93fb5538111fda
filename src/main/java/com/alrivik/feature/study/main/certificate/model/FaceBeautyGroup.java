package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of face beauty items of the certificate editor, one tab of the beauty menu, as the CMS
 * configures it (resource {@link FaceBeautyGroupFactory#CMS_KEY}); the group's key tells the tabs
 * apart ("beauty", "skin_beauty", "skin_makeup", "face_reshape", "hue", "five_senses_reshape") and
 * names the groups of the editing steps ("filter", "retouch", "slim", "eye", "lip").
 */
@Keep
public class FaceBeautyGroup extends BaseCMSBizData implements FilterItemWrapper<FaceBeautyModel> {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "key")
    public String key;
    @JSONField(name = "name")
    public String name;
    /** The id of the beauty engine's model the group's resources need. */
    @JSONField(name = "group_id")
    public String groupId;
    @JSONField(name = "list")
    public List<FaceBeautyModel> list;
    /** The item last chosen in the group; null when none is. */
    @JSONField(serialize = false, deserialize = false)
    public transient FaceBeautyModel currentModel;

    @Override
    public String getGroupName() {
        return name;
    }

    @Override
    public List<FaceBeautyModel> getModelList() {
        return list;
    }

    public String getKey() {
        return key;
    }

    /** The item with an id; null when the group has none. */
    public FaceBeautyModel getItemById(String id) {
        if (list == null) {
            return null;
        }
        for (FaceBeautyModel model : list) {
            if (model != null && TextUtils.equals(model.getId(), id)) {
                return model;
            }
        }
        return null;
    }

    /**
     * Takes the values of an item into the group's item with the same id (its level, intensity and
     * sub items); an adjusted item becomes the group's current one. An item the group lacks is
     * added.
     */
    public void updateItem(FaceBeautyModel model) {
        if (model == null) {
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        FaceBeautyModel own = getItemById(model.getId());
        if (own == null) {
            own = model.clone();
            list.add(own);
        } else {
            own.level = model.level;
            own.intensity = model.intensity;
            if (model.list != null) {
                own.list = model.clone().list;
            }
        }
        if (own.isAdjusted()) {
            currentModel = own;
        }
    }

    /** The ids of the adjusted items joined with ","; "" when none is. */
    public String getStatParams() {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (FaceBeautyModel model : list) {
                if (model != null && model.isAdjusted()) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(model.getId());
                }
            }
        }
        return sb.toString();
    }

    /** The values of the adjusted items for the processing request, by item id. */
    public JSONObject obtainParams() {
        JSONObject params = new JSONObject();
        if (list != null) {
            for (FaceBeautyModel model : list) {
                if (model != null && model.isAdjusted()) {
                    params.put(model.getId(), model.obtainParams());
                }
            }
        }
        return params;
    }

    /** A deep copy: the items are copied too. */
    public FaceBeautyGroup copy() {
        FaceBeautyGroup copy = new FaceBeautyGroup();
        copy.key = key;
        copy.name = name;
        copy.groupId = groupId;
        if (list != null) {
            copy.list = new ArrayList<>(list.size());
            for (FaceBeautyModel model : list) {
                copy.list.add(model == null ? null : model.clone());
            }
        }
        return copy;
    }

    /**
     * Makes the groups from the CMS configuration. Every group made starts with the "origin" item
     * and is a fresh copy, so changing it leaves the configuration as it is. The configured groups
     * and their items are kept in caches until they are cleared.
     */
    public static class FaceBeautyGroupFactory {

        public static final String CMS_KEY = "camera_selfie_beauty_res";

        public static final String KEY_BEAUTY = "beauty";
        public static final String KEY_SKIN_BEAUTY = "skin_beauty";
        public static final String KEY_SKIN_MAKEUP = "skin_makeup";
        public static final String KEY_FACE_RESHAPE = "face_reshape";
        public static final String KEY_HUE = "hue";
        public static final String KEY_FIVE_SENSES = "five_senses_reshape";
        public static final String KEY_FILTER = "filter";
        public static final String KEY_RETOUCH = "retouch";
        public static final String KEY_SLIM = "slim";
        public static final String KEY_EYE = "eye";
        public static final String KEY_LIP = "lip";

        /** The tabs of the beauty menu, in order. */
        private static final String[] MENU_KEYS = {KEY_BEAUTY, KEY_SKIN_BEAUTY, KEY_SKIN_MAKEUP, KEY_FACE_RESHAPE,
                KEY_HUE, KEY_FIVE_SENSES};

        private static final Map<String, FaceBeautyGroup> sGroupCache = new HashMap<>();
        private static final Map<String, FaceBeautyModel> sModelCache = new HashMap<>();
        private static volatile FaceBeautyGroup sCurrentGroup;

        /** The configured groups by key (filled on first use). */
        public static Map<String, FaceBeautyGroup> getGroupCache() {
            return sGroupCache;
        }

        /** The configured items by id (filled on first use). */
        public static Map<String, FaceBeautyModel> getModelCache() {
            return sModelCache;
        }

        private static synchronized void ensureLoaded() {
            if (!sGroupCache.isEmpty()) {
                return;
            }
            CMSData<FaceBeautyGroup> data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, FaceBeautyGroup.class);
            List<FaceBeautyGroup> groups = data == null ? null : data.getBizDataList();
            if (groups == null) {
                return;
            }
            for (FaceBeautyGroup group : groups) {
                if (group == null || TextUtils.isEmpty(group.key)) {
                    continue;
                }
                sGroupCache.put(group.key, group);
                if (group.list != null) {
                    for (FaceBeautyModel model : group.list) {
                        if (model != null && model.getId() != null) {
                            sModelCache.put(model.getId(), model);
                        }
                    }
                }
            }
        }

        /**
         * A fresh copy of the group of a key, starting with the "origin" item; with withResources
         * false the items lose their engine resources and work by level.
         */
        private static FaceBeautyGroup create(String key, boolean withResources) {
            ensureLoaded();
            FaceBeautyGroup configured;
            synchronized (FaceBeautyGroupFactory.class) {
                configured = sGroupCache.get(key);
            }
            FaceBeautyGroup group;
            if (configured != null) {
                group = configured.copy();
            } else {
                group = new FaceBeautyGroup();
                group.key = key;
            }
            if (group.list == null) {
                group.list = new ArrayList<>();
            }
            if (group.getItemById("origin") == null) {
                group.list.add(0, FaceBeautyModel.createOrigin());
            }
            if (!withResources) {
                for (FaceBeautyModel model : group.list) {
                    if (model != null) {
                        model.resource = null;
                        model.resourceKey = null;
                    }
                }
            }
            return group;
        }

        /** The tabs of the beauty menu that are configured, in menu order. */
        public static List<FaceBeautyGroup> createGroups() {
            ensureLoaded();
            List<FaceBeautyGroup> groups = new ArrayList<>();
            for (String key : MENU_KEYS) {
                boolean configured;
                synchronized (FaceBeautyGroupFactory.class) {
                    configured = sGroupCache.containsKey(key);
                }
                if (configured) {
                    groups.add(create(key, true));
                }
            }
            return groups;
        }

        /** The beauty group; the new flow keeps the engine resources of its items. */
        public static FaceBeautyGroup createBeautyGroup(boolean newFlow) {
            return create(KEY_BEAUTY, newFlow);
        }

        public static FaceBeautyGroup createGroup(boolean newFlow) {
            return createBeautyGroup(newFlow);
        }

        /** The filter group (its first item is the unchanged photo). */
        public static FaceBeautyGroup createFilterGroup(boolean newFlow) {
            return create(KEY_FILTER, newFlow);
        }

        public static FaceBeautyGroup createModelGroup(boolean newFlow) {
            return createFilterGroup(newFlow);
        }

        /** The makeup group; it becomes the current group of the makeup menu. */
        public static FaceBeautyGroup createMakeupGroup() {
            FaceBeautyGroup group = create(KEY_SKIN_MAKEUP, true);
            sCurrentGroup = group;
            return group;
        }

        public static FaceBeautyGroup createRetouchGroup() {
            return create(KEY_RETOUCH, true);
        }

        public static FaceBeautyGroup createSlimGroup() {
            return create(KEY_SLIM, true);
        }

        public static FaceBeautyGroup createEyeGroup() {
            return create(KEY_EYE, true);
        }

        public static FaceBeautyGroup createLipGroup() {
            return create(KEY_LIP, true);
        }

        /** The makeup group last made; a new one when none was. */
        public static FaceBeautyGroup getCurrentGroup() {
            FaceBeautyGroup group = sCurrentGroup;
            return group != null ? group : createMakeupGroup();
        }

        /** The id of the beauty engine's model the beauty group needs; "" when none is configured. */
        public static String getGroupId() {
            ensureLoaded();
            FaceBeautyGroup beauty;
            synchronized (FaceBeautyGroupFactory.class) {
                beauty = sGroupCache.get(KEY_BEAUTY);
            }
            return beauty == null || beauty.groupId == null ? "" : beauty.groupId;
        }
    }
}

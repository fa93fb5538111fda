/*
 * Wraps one ID-photo size entry (SizeInfo) with derived values: an IdPhotoSize, a parsed file-size
 * range in KB, and display strings. The nested PhotoSizeRegistry loads the size list from CMS
 * config, falling back to a bundled asset. It builds one PhotoSizeModel per entry and caches the
 * models by size id and by group name. getById, getSizeGroups and getHotSizes fill the cache on
 * first use when it is empty; getDefault only reads it and submits a background load. Group and
 * hot-size lists come from CMS parameters and are matched against the cache by group name or id,
 * and buildConfigJson serializes groups plus the raw list into one JSON string.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.bririlin.quaramera.biz.idphoto.IdPhotoSize;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import logging.Logger2;
import app.files.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PhotoSizeModel {
    @Keep
    public static class Param {
        @JSONField(name = "group")
        public List<SizeGroup> group;
        @JSONField(name = "list")
        public List<SizeInfo> list;

        public List<SizeGroup> getGroup() {
            return group;
        }

        public List<SizeInfo> getList() {
            return list;
        }

        public void setGroup(List<SizeGroup> group) {
            this.group = group;
        }

        public void setList(List<SizeInfo> list) {
            this.list = list;
        }
    }

    /**
     * The no-argument constructor leaves these three fields null; getMinKb and getMaxKb then
     * return 0 and Integer.MAX_VALUE, while getters that read sizeInfo need it to be set.
     */
    IdPhotoSize idPhotoModel;
    SizeInfo sizeInfo;
    // File size limit in KB (min, max); a max of Integer.MAX_VALUE means no upper limit
    Pair<Integer, Integer> sizeRange;

    public PhotoSizeModel() {
    }

    /**
     * Builds the IdPhotoSize from the same SizeInfo with an empty last argument and parses
     * sizeLimit once, so later getters only read cached values.
     */
    public PhotoSizeModel(SizeInfo sizeInfo) {
        this.sizeInfo = sizeInfo;
        idPhotoModel = new IdPhotoSize(sizeInfo.getSizeId(), this.sizeInfo.getSizeName(), this.sizeInfo.getPxWidth(),
                this.sizeInfo.getPxHeight(), this.sizeInfo.getWidth(), this.sizeInfo.getHeight(), "");
        // sizeLimit has the form "(min,max)"; a max of 0 means unlimited
        String sizeLimit = this.sizeInfo.getSizeLimit();
        if (!TextUtils.isEmpty(sizeLimit)) {
            String[] limitParts = sizeLimit.split(",");
            for (int i = 0; i < limitParts.length; i++) {
                limitParts[i] = limitParts[i].replace("(", "").replace(")", "").trim();
            }
            // Requires at least two comma-separated integer parts; otherwise indexing or parseInt
            // throws out of the constructor. The same applies to entries built inside initCache.
            int minKb = Integer.parseInt(limitParts[0]);
            int maxKb = Integer.parseInt(limitParts[1]);
            // Example: "(10, 200)" splits into "(10" and " 200)", which are stripped to 10 and
            // 200, giving (10, 200); "(0,0)" gives (0, Integer.MAX_VALUE).
            sizeRange = new Pair<>(minKb, maxKb == 0 ? Integer.MAX_VALUE : maxKb);
        }
    }

    public Integer getFirstColor() {
        List<Integer> sizeColorList = ColorUtil.parseColorList(sizeInfo.getColorList());
        // An empty parsed color list maps to 0 rather than null or an exception.
        if (sizeColorList.isEmpty()) {
            return 0;
        }
        return sizeColorList.get(0);
    }

    public String getFirstColorName() {
        String colorString = sizeInfo.getColorList();
        if (TextUtils.isEmpty(colorString)) {
            return ResourceUtil.getString(R.string.PhotoSizeModel_b2314e92);
        }
        // Splits on the ideographic comma "、", the separator used in createDefaultSizeInfo's color
        // list; split never returns null, and it returns an empty array only when the string holds
        // nothing but separators.
        String[] colorArray = colorString.split("、");
        if (colorArray == null || colorArray.length == 0) {
            return ResourceUtil.getString(R.string.PhotoSizeModel_05609c6a);
        }
        return colorArray[0];
    }

    public int getHeight() {
        return sizeInfo.getHeight();
    }

    public int getMaxKb() {
        if (sizeRange != null) {
            return sizeRange.second;
        }
        return Integer.MAX_VALUE;
    }

    public int getMinKb() {
        if (sizeRange != null) {
            return sizeRange.first;
        }
        return 0;
    }

    public int getPhotoHeight() {
        return sizeInfo.getHeight();
    }

    public int getWidth() {
        return sizeInfo.getWidth();
    }

    public String getDisplayName() {
        String name = sizeInfo.getSizeName();
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // A name over 7 characters is cut at the first full-width "（" and gets "..." added. The
        // part before it is not shortened: "ABCDEFGH（x）" gives "ABCDEFGH...". The 7-character
        // substring is used only when split returns an empty array.
        if (name.length() > 7) {
            String[] array = name.split("（");
            if (array != null && array.length > 0) {
                return array[0] + "...";
            }
            return name.substring(0, 7) + "...";
        }
        return name;
    }

    public int getSizeId() {
        return sizeInfo.getSizeId();
    }

    public SizeInfo getSizeInfo() {
        return sizeInfo;
    }

    /**
     * Chooses one of five texts from the range set in the constructor: no range, no limit at
     * either end, max only, min only, or both bounds.
     */
    public String getSizeLimitText() {
        if (sizeRange == null) {
            return ResourceUtil.getString(R.string.PhotoSizeModel_0785a74b);
        }
        if (sizeRange.first == 0 && sizeRange.second == Integer.MAX_VALUE) {
            return ResourceUtil.getString(R.string.PhotoSizeModel_54967246);
        }
        // Example: "(0,500)" stores (0, 500), so this branch formats 500. "(20,0)" stores (20,
        // MAX_VALUE) and takes the next branch. "(20,500)" falls through to "20~500K".
        if (sizeRange.first == 0 && sizeRange.second < Integer.MAX_VALUE) {
            return String.format(Locale.CHINESE, ResourceUtil.getString(R.string.PhotoSizeModel_899da3d1), sizeRange.second);
        }
        if (sizeRange.first > 0 && sizeRange.second == Integer.MAX_VALUE) {
            return String.format(Locale.CHINESE, ResourceUtil.getString(R.string.PhotoSizeModel_893eab90), sizeRange.first);
        }
        return String.format(Locale.CHINESE, "%d~%dK", sizeRange.first, sizeRange.second);
    }

    public String getSizeName() {
        return sizeInfo.getSizeName();
    }

    public IdPhotoSize getIdPhotoModel() {
        return idPhotoModel;
    }

    public int getPhotoWidth() {
        return sizeInfo.getWidth();
    }

    /** Width over height of the photo size; 0 when the height is unknown. */
    public float getAspectRatio() {
        int height = getPhotoHeight();
        return height == 0 ? 0.0F : (float) getPhotoWidth() / height;
    }

    /**
     * Static process-wide cache; initCache fills both maps together, and only while sizeModelById
     * is empty.
     */
    public static class PhotoSizeRegistry {
        private static final Map<Integer, PhotoSizeModel> sizeModelById = new HashMap<>();
        /**
         * Holds the group lists built by the first successful initCache; getSizeGroups copies
         * these lists into the groups parsed from config.
         */
        private static Map<String, SizeGroup> groupsByName = new HashMap<>();

        public static void init() {
            initCache();
        }

        /**
         * If loading returned no entries, the cache stays empty and every call tries loading
         * again; an unknown id returns null.
         */
        public static synchronized PhotoSizeModel getById(int sizeId) {
            if (sizeModelById.isEmpty()) {
                initCache();
            }
            return sizeModelById.get(sizeId);
        }

        /**
         * Id 9999 gets a fresh CustomPhotoSizeModel from the given info. Every other id returns
         * the shared cached instance, and the passed info is not used for it.
         */
        public static PhotoSizeModel create(SizeInfo info) {
            int sizeId = info.getSizeId();
            if (sizeId == 9999) {
                return new CustomPhotoSizeModel(info);
            }
            return PhotoSizeModel.PhotoSizeRegistry.getById(sizeId);
        }

        /**
         * Returns a snapshot copy in HashMap order, without loading the cache.
         */
        public static synchronized List<PhotoSizeModel> getAll() {
            return new ArrayList<>(sizeModelById.values());
        }

        /**
         * @return 一寸照
         */
        @NonNull
        public static PhotoSizeModel getDefault() {
            // Does not load the cache. On a miss, the model is built from config or built-in
            // values each call and is never cached, and the cache load (init) is submitted again each time.
            PhotoSizeModel defaultModel = sizeModelById.get(2);
            if (defaultModel == null) {
                ThreadManager.getExecutor().execute(PhotoSizeRegistry::init);
                final String configJson = CMSService.getInstance().getParamConfig("cd_camera_selfie_default_size", "");
                SizeInfo defaultSizeInfo = null;
                if (TextUtils.isEmpty(configJson)) {
                    defaultSizeInfo = createDefaultSizeInfo();
                } else {
                    try {
                        defaultSizeInfo = JSON.parseObject(configJson, SizeInfo.class);
                    } catch (Exception e) {
                        Logger2.e(e.getMessage());
                    }
                    // A config object that fails to parse, or that has a non-positive size id, is
                    // replaced by the built-in default.
                    if (defaultSizeInfo == null || defaultSizeInfo.getSizeId() <= 0) {
                        defaultSizeInfo = createDefaultSizeInfo();
                    }
                }
                defaultModel = new PhotoSizeModel(defaultSizeInfo);
            }
            return defaultModel;
        }

        public static List<SizeGroup> getSizeGroups() {
            if (sizeModelById.isEmpty()) {
                initCache();
            }
            String paramConfig = CMSService.getInstance().getParamConfig("cd_size_group_list",
                    "[{\"groupName\":\"\u5bf8\u7167\"},{\"groupName\":\"\u8003\u8bd5\"},{\"groupName\":\"\u7b7e\u8bc1\"},{\"groupName\":\"\u5b66\u751f\"},{\"groupName\":\"\u804c\u4e1a\"}]");
            List<SizeGroup> groupList = JSON.parseArray(paramConfig, SizeGroup.class);
            // 将缓存的SizeGroup中的图片列表合并到新的SizeGroup中
            for (SizeGroup group : groupList) {
                SizeGroup localcalGroup = groupsByName.get(group.getGroupName());
                if (localcalGroup != null) {
                    group.setPhotoSizeList(localcalGroup.getPhotoSizeList());
                }
            }
            return groupList;
        }

        public static List<PhotoSizeModel> getHotSizes() {
            if (sizeModelById.isEmpty()) {
                initCache();
            }
            String paramConfig = CMSService.getInstance().getParamConfig("cd_hot_size_list",
                    "[{\"sizeId\":2,\"sizeName\":\"\u4e00\u5bf8\u7167\"},{\"sizeId\":24,\"sizeName\":\"\u6559\u5e08\u8d44\u683c\u8bc1\u8003\u8bd5\"}]");
            List<SizeInfo> hotSizeList = JSON.parseArray(paramConfig, SizeInfo.class);
            List<PhotoSizeModel> modelList = new ArrayList<>();
            // Keeps config order and skips ids missing from the cache, so the result can be
            // shorter than the config list.
            for (SizeInfo sizeInfo : hotSizeList) {
                PhotoSizeModel model = sizeModelById.get(sizeInfo.getSizeId());
                if (model != null) {
                    modelList.add(model);
                }
            }
            return modelList;
        }

        @NonNull
        private static SizeInfo createDefaultSizeInfo() {
            SizeInfo defaultSizeInfo = new SizeInfo();
            defaultSizeInfo.setSizeId(2);
            defaultSizeInfo.setSizeName("一寸照");
            defaultSizeInfo.setWidth(25);
            defaultSizeInfo.setHeight(35);
            defaultSizeInfo.setPxHeight(413);
            defaultSizeInfo.setPxWidth(295);
            defaultSizeInfo.setGroupName("寸照");
            defaultSizeInfo.setColorList("白色、灰色、红色、蓝色");
            defaultSizeInfo.setLimit("");
            defaultSizeInfo.setDesc("");
            defaultSizeInfo.setSizeLimit("(0,0)");
            defaultSizeInfo.setDpi("300DPI");
            defaultSizeInfo.setFaceWRatio(0.5f);
            defaultSizeInfo.setFaceYCenter(0.45f);
            defaultSizeInfo.setCropFlag(0);
            return defaultSizeInfo;
        }

        public static String buildConfigJson() {
            List<SizeInfo> list = loadSizeInfos();
            List<SizeGroup> groups = getSizeGroups();
            // 根据热门列表按规格尺寸id，组装热门组
            String hotGroupJson = CMSService.getInstance().getParamConfig("cd_hot_group_list",
                    "{\"groupName\":\"\u70ed\u95e8\",\"idList\":[2, 24, 8, 23, 35, 32, 34, 22]}");
            SizeGroup hotGroup = null;
            // The built-in id list is used only when the parameter is present but empty; a missing
            // parameter yields the default JSON argument above.
            if (TextUtils.isEmpty(hotGroupJson)) {
                hotGroup = new SizeGroup();
                hotGroup.setGroupName("热门");
                hotGroup.setIdList(new int[]{15, 7, 22, 24, 23, 27});
            } else {
                hotGroup = JSON.parseObject(hotGroupJson, SizeGroup.class);
            }
            // The hot group is inserted at index 0 of the list just built by getSizeGroups.
            groups.add(0, hotGroup);

            Param param = new Param();
            param.setGroup(groups);
            param.setList(list);
            return JSON.toJSONString(param);
        }

        /**
         * synchronized plus the emptiness check makes repeated calls from getById, init or the
         * getDefault background task load the data once. With duplicate ids the later model
         * replaces the earlier one in the id map, but both models are added to the group lists.
         */
        private static synchronized void initCache() {
            if (!sizeModelById.isEmpty()) {
                return;
            }
            List<SizeInfo> list = loadSizeInfos();
            for (SizeInfo sizeInfo : list) {
                PhotoSizeModel photoSizeModel = new PhotoSizeModel(sizeInfo);
                sizeModelById.put(sizeInfo.getSizeId(), photoSizeModel);
                String groupName = sizeInfo.getGroupName();
                SizeGroup sizeGroup = groupsByName.get(groupName);
                if (sizeGroup == null) {
                    sizeGroup = new SizeGroup();
                    sizeGroup.setGroupName(groupName);
                    sizeGroup.setPhotoSizeList(new ArrayList<>());
                    groupsByName.put(groupName, sizeGroup);
                }
                sizeGroup.getPhotoSizeList().add(photoSizeModel);
            }
        }

        public static List<SizeInfo> loadSizeInfos() {
            CMSMultiData<SizeListParams> multiDataParams = CMSService.getInstance().getMultiDataConfig("cd_camera_certificate_size_list", SizeListParams.class);
            String jsonFromCms = getSizeInfoListJsonFromCms(multiDataParams);
            String jsonFromAsset;
            boolean eqAssets = false;
            // An empty or unreadable CMS file takes the asset path at once; eqAssets records this
            // so the asset is not parsed a second time below.
            if (TextUtils.isEmpty(jsonFromCms)) {
                eqAssets = true;
                jsonFromAsset = FileUtils2.readAssetText("camera/default_certificate.json", AppContextHolder.getContext());
            } else {
                jsonFromAsset = jsonFromCms;
            }
            List<SizeInfo> list = new ArrayList<>();
            try {
                list.addAll(JSON.parseArray(jsonFromAsset, SizeInfo.class));
            } catch (Exception e) {
                Logger2.d();
            }
            // Fall back to the bundled asset when the CMS data could not be parsed
            if (list.isEmpty() && !eqAssets) {
                jsonFromCms = FileUtils2.readAssetText("camera/default_certificate.json", AppContextHolder.getContext());
                try {
                    list.addAll(JSON.parseArray(jsonFromCms, SizeInfo.class));
                } catch (Exception e) {
                    Logger2.d();
                }
            }
            // The result can be empty if both the CMS data and the asset fail to parse; callers
            // then see an empty cache.
            if (list.size() > 0) {
                list.size();
            }
            return list;
        }

        /**
         * Returns the text of the list file named by the first CMS data entry, read from under the
         * image pack save path. A missing config, an empty entry list or any read failure gives
         * null, which loadSizeInfos treats as no CMS data.
         */
        private static String getSizeInfoListJsonFromCms(CMSMultiData<SizeListParams> multiDataParams) {
            if (multiDataParams == null) {
                return null;
            }
            String imagePackSavePath = multiDataParams.getImagePackSavePath();
            List<SizeListParams> bizDataList = multiDataParams.getBizDataList();
            if (bizDataList == null || bizDataList.isEmpty()) {
                return null;
            }
            SizeListParams params = bizDataList.get(0);
            try {
                return FileUtils2.readText(new File(imagePackSavePath, params.getListFile()));
            } catch (Exception e) {
                return null;
            }
        }
    }
}

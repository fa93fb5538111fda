/*
 * Builds the list of edit-toolbar entries for a grade type, preferring a list delivered through
 * the CMS and falling back to locally defined items. A static map holds one built-in
 * EditToolBarItem for each ISSUE_KEY that has a default. Each instance copies the items of the
 * ToolbarConfig chosen for its grade type. getToolbarItems fetches CMS entries under the config's
 * name and turns each one into a toolbar item through parseCmsItemToItem, dropping any entry that
 * cannot be mapped. Fields a CMS entry leaves empty or zero are filled from the static defaults,
 * while a missing or wholly unusable CMS list yields the config's own items.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.main.util.ImageUriUtil;
import com.alrivik.ui.resource.ResourceUtil;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 教培工具栏配置
 */
public class CyleRioToolbarCmsModel {

    /**
     * Built-in item per key, filled once by the static initializer, with iteration following first
     * insertion. It is shared by every instance, and parseCmsItemToItem reads it to fill fields a
     * CMS entry leaves blank. GRAFFITI and INSERT_TEXT have no entry here.
     */
    private static final LinkedHashMap<ISSUE_KEY, EditToolBar.EditToolBarItem> defaultItems = new LinkedHashMap<>();
    /**
     * This instance's copy of the config's items, returned whole by getToolbarItems whenever the
     * CMS yields nothing usable.
     */
    private final LinkedHashMap<ISSUE_KEY, EditToolBar.EditToolBarItem> items = new LinkedHashMap<>();
    /**
     * Chosen in the constructor from the grade type. Its name selects the CMS data set queried in
     * getToolbarItems.
     */
    @NonNull
    private final ToolbarConfig config;

    public CyleRioToolbarCmsModel(String gradeType) {
        config = new ToolbarConfigFactory().getToolbarConfig(gradeType);
        // putAll copies the entries into this instance's own map, so changes to this map's entries
        // leave the config's map alone. The EditToolBarItem objects themselves are shared, not
        // copied.
        items.putAll(config.getItems());
    }

    /**
     * Toolbar feature identifiers. Each one pairs the string used as the key field of CMS entries
     * with the ITEM_ACTION code given to the toolbar item built for it.
     */
    public enum ISSUE_KEY {
        CLIP("clip", 0),
        FILTER("filter", 19),
        ADJUST("adjust", 18),
        TRANSLATE("translate", 28),
        PAINT_REMOVE("erase", 5),
        FANG_DAO("fang_dao", 7),
        WORD("word", 2),
        SIGN("sign", 3),
        RESTORE_WORD("restore_word", 6),
        ADD_PICTURE("add_pic", 11),
        GRAFFITI("graffiti", 12),
        INSERT_TEXT("insert_text", 14),
        MOSAIC("mosaic", 13),
        IMAGE_EDIT("image_edit", 15),
        HANDWRITING_REMOVE("handwriting_remove", 16),
        WATERMARK_REMOVE("watermark_remove", 17),
        TOPIC_FORMAT("detect_topic", 20),
        REMOVE_ANSWER_TEST_PAPER("remove_answer_test_paper", 27),
        BEAUTIFY_TEST_PAPER("beautify_test_paper", 21),
        AUTO_TOPIC_FRAME_SELECT("auto_topic_frame_select", 22),
        PAGE_SPLIT("page_split", 23),
        TOPIC_ADD_WRONG("topic_add_wrong", 24),
        TOPIC_ADJUST("topic_adjust", 25),
        TOPIC_MANUAL_SELECT("topic_manual_select", 26),
        IMAGEOCR_WEB("imageocr_web", 29)
        ;
        private final String mKey;
        @EditToolBar.ITEM_ACTION
        private final int mAction;


        ISSUE_KEY(String key, @EditToolBar.ITEM_ACTION int action) {
            mKey = key;
            mAction = action;
        }

        @Nullable
        public static ISSUE_KEY get(String key) {
            // Linear search over all constants comparing the CMS key string. For example,
            // get("mosaic") gives MOSAIC, while a string naming no constant falls through to null,
            // which makes parseCmsItemToItem drop that entry.
            for (ISSUE_KEY item : values()) {
                if (StringUtils2.equals(item.getKey(), key)) {
                    return item;
                }
            }
            return null;
        }

        @EditToolBar.ITEM_ACTION
        public int getAction() {
            return mAction;
        }

        public String getKey() {
            return mKey;
        }
    }


    static {
        // The static initializer runs once when the class loads and reads strings and drawables
        // through ResourceUtil and ImageUriUtil. setSelectable takes, in order, whether the item
        // is selectable, the svip_select flag and the selected-state drawable, matching the call
        // in parseCmsItemToItem.
        defaultItems.put(
                ISSUE_KEY.FILTER,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.PaperEditToolbarCmsModel_4f9ca2ce),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_filter),
                        ISSUE_KEY.FILTER.getAction())
                        .setSelectable(
                                true,
                                false,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_filter_select)
                        )
                        .setPrivacyEnable(true)
        );

        defaultItems.put(
                ISSUE_KEY.ADJUST,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_dc0db802),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_clip),
                        ISSUE_KEY.ADJUST.getAction())
                        .setSelectable(
                                true,
                                false,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_clip_select)
                        )
                        .setPrivacyEnable(true)
        );

        defaultItems.put(
                ISSUE_KEY.TRANSLATE,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_translate),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_translate),
                        ISSUE_KEY.TRANSLATE.getAction())
                        .setSelectable(
                                true,
                                false,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_translate_select)
                        )
                        .setPrivacyEnable(false)
        );

        // Not selectable, and the only default that turns on setPrepareEnable.
        defaultItems.put(
                ISSUE_KEY.ADD_PICTURE,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_4dd452a7),
                        ImageUriUtil.resourceUri(R.drawable.paper_edit_tool_add_pic),
                        ISSUE_KEY.ADD_PICTURE.getAction())
                        .setPrivacyEnable(true)
                        .setPrepareEnable(true)


        );

        defaultItems.put(
                ISSUE_KEY.CLIP,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_516c044c),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_clip),
                        ISSUE_KEY.CLIP.getAction())
                        .setPrivacyEnable(true)
        );

        defaultItems.put(
                ISSUE_KEY.WORD,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_3b01aa43),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_text_recognize),
                        ISSUE_KEY.WORD.getAction())
                        .setPrivacyEnable(false)
        );

        // Like WATERMARK_REMOVE below, this item is selectable with the second setSelectable
        // argument, svip_select, set to true and filter animation turned on.
        defaultItems.put(
                ISSUE_KEY.HANDWRITING_REMOVE,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_575d65b7),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_handwrite_remove),
                        ISSUE_KEY.HANDWRITING_REMOVE.getAction())
                        .setSelectable(
                                true,
                                true,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_handwrite_remove_select)
                        )
                        .setFilterAnimation(true)
                        .setPrivacyEnable(false)
        );


        defaultItems.put(
                ISSUE_KEY.WATERMARK_REMOVE,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_319dfd3a),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_watermark_remove),
                        ISSUE_KEY.WATERMARK_REMOVE.getAction())
                        .setSelectable(
                                true,
                                true,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_watermark_remove_select)
                        )
                        .setFilterAnimation(true)
                        .setPrivacyEnable(false)


        );

        // The later put for this same key replaces this value. The only difference is that the
        // later value adds filter animation. The key still keeps this earlier slot in iteration
        // order.
        defaultItems.put(
                ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_remove_answer),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_remove_answer),
                        ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER.getAction())
                        .setSelectable(
                                true,
                                true,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_remove_answer_selected)
                        )
                        .setPrivacyEnable(false)
        );

        // The drawables here are plain file names rather than URIs from ImageUriUtil, with a
        // separate uneditable variant. PAINT_REMOVE, SIGN and FANG_DAO use the same form.
        defaultItems.put(
                ISSUE_KEY.RESTORE_WORD,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_97bc77b8),
                        "icon_word_black.png",
                        ISSUE_KEY.RESTORE_WORD.getAction())
                        .setUneditableDrawable("icon_word_gray.png")
                        .setPrivacyEnable(false)
        );

        defaultItems.put(
                ISSUE_KEY.PAINT_REMOVE,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_030690cb),
                        "edit_window_smear_erase.png",
                        ISSUE_KEY.PAINT_REMOVE.getAction())
                        .setUneditableDrawable("edit_window_uneditable_smear_erase.png")
                        .setFailEnable(false)
                        .setPrivacyEnable(false)

        );

        defaultItems.put(
                ISSUE_KEY.SIGN,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_46c6486a),
                        "edit_window_sign.png",
                        ISSUE_KEY.SIGN.getAction())
                        .setUneditableDrawable("edit_window_uneditable_sign.png")
                        .setPrivacyEnable(true)
        );

        defaultItems.put(
                ISSUE_KEY.FANG_DAO,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.PaperEditToolbarCmsModel_02f2a3e4),
                        "paper_edit_anti_theft.png",
                        ISSUE_KEY.FANG_DAO.getAction())
                        .setUneditableDrawable("paper_edit_anti_theft_uneditable.png")
                        .setPrivacyEnable(true)
        );

        // Uses a plain file name for the main drawable but a resource URI for the selected state.
        defaultItems.put(
                ISSUE_KEY.IMAGE_EDIT,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_63705e7a),
                        "edit_window_toolbar_image_edit.png",
                        ISSUE_KEY.IMAGE_EDIT.getAction())
                        .setSelectable(
                                true,
                                false,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_image_edit_select)
                        )
                        .setFailEnable(false)
                        .setPrivacyEnable(true)
        );

        defaultItems.put(
                ISSUE_KEY.MOSAIC,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_8fd66913),
                        ImageUriUtil.resourceUri(R.drawable.toolbar_mosaic),
                        ISSUE_KEY.MOSAIC.getAction())
                        .setFailEnable(false)
                        .setPrivacyEnable(true)
        );

        defaultItems.put(
                ISSUE_KEY.TOPIC_FORMAT,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_4469556b),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_format),
                        ISSUE_KEY.TOPIC_FORMAT.getAction())
                        .setPrivacyEnable(true)
        );

        defaultItems.put(
                ISSUE_KEY.BEAUTIFY_TEST_PAPER,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_aa6b2526),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_beautify),
                        ISSUE_KEY.BEAUTIFY_TEST_PAPER.getAction())
                        .setSelectable(
                                true,
                                false,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_beautify_select)
                        )
                        .setPrivacyEnable(false)
        );

        // Replaces the value stored for this key earlier. A LinkedHashMap keeps a key at its first
        // insertion position, so the order of the defaults does not change.
        defaultItems.put(
                ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_remove_answer),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_remove_answer),
                        ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER.getAction())
                        .setFilterAnimation(true)
                        .setSelectable(
                                true,
                                true,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_remove_answer_selected)
                        )
                        .setPrivacyEnable(false)
        );

        defaultItems.put(
                ISSUE_KEY.PAGE_SPLIT,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_88f82183),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_split),
                        ISSUE_KEY.PAGE_SPLIT.getAction())
                        .setSelectable(
                                true,
                                false,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_split_select)
                        )
                        .setPrivacyEnable(false)
        );

        defaultItems.put(
                ISSUE_KEY.AUTO_TOPIC_FRAME_SELECT,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_9fecfd50),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_auto_select),
                        ISSUE_KEY.AUTO_TOPIC_FRAME_SELECT.getAction())
                        .setSelectable(
                                true,
                                false,
                                ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_auto_select_select)
                        )
                        .setPrivacyEnable(false)
                        .setFailEnable(false)

        );

        defaultItems.put(
                ISSUE_KEY.TOPIC_ADD_WRONG,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_c59fe0a9),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_add_wrong),
                        ISSUE_KEY.TOPIC_ADD_WRONG.getAction())
                        .setPrivacyEnable(false)
                        .setFailEnable(false)
        );

        defaultItems.put(
                ISSUE_KEY.TOPIC_ADJUST,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_70650835),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_topic_adjust),
                        ISSUE_KEY.TOPIC_ADJUST.getAction())
                        .setPrivacyEnable(false)
                        .setFailEnable(false)

        );

        defaultItems.put(
                ISSUE_KEY.TOPIC_MANUAL_SELECT,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.PaperEditToolbarCmsModel_9f139f3e),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_topic_manual_select),
                        ISSUE_KEY.TOPIC_MANUAL_SELECT.getAction())
                        .setPrivacyEnable(false)
                        .setFailEnable(false)

        );

        defaultItems.put(
                ISSUE_KEY.IMAGEOCR_WEB,
                new EditToolBar.EditToolBarItem(
                        ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_imageocr),
                        ImageUriUtil.resourceUri(R.drawable.edit_window_toolbar_imageocr),
                        ISSUE_KEY.IMAGEOCR_WEB.getAction())
                        .setPrivacyEnable(false)
                        .setFailEnable(false)

        );
    }

    /**
     * Returns the static map itself rather than a copy. A caller's changes therefore reach every
     * instance and the fallbacks used in parseCmsItemToItem.
     */
    public static LinkedHashMap<ISSUE_KEY, EditToolBar.EditToolBarItem> getDefaultItems() {
        return defaultItems;
    }

    @NonNull
    public List<EditToolBar.EditToolBarItem> getToolbarItems() {
        // Queried on every call. config.getName() picks the CMS data set, and CmsToolbarItem is
        // the type each entry is bound to.
        CMSMultiData<CmsToolbarItem> multiData = CMSService.getInstance().getMultiDataConfig(config.getName(), CmsToolbarItem.class);
        // This local shadows the static defaultItems field. The whole-list fallback below uses
        // this instance's config items, while the per-field fallbacks in parseCmsItemToItem use
        // the static map.
        LinkedHashMap<ISSUE_KEY, EditToolBar.EditToolBarItem> defaultItems = this.items;
        // A null result, a null list or an empty list all skip parsing and return the config
        // items.
        if (multiData != null && multiData.getBizDataList() != null && multiData.getBizDataList().size() != 0) {
            ArrayList<EditToolBar.EditToolBarItem> resultItems = new ArrayList<>();
            EditToolBar.EditToolBarItem tempResultItem;
            for (CmsToolbarItem item : multiData.getBizDataList()) {
                // Results keep the CMS order. Each entry resolves its image names against the pack
                // save path shared by the whole multi-data set.
                tempResultItem = parseCmsItemToItem(item, multiData.getImagePackSavePath());
                if(tempResultItem != null)
                {
                    resultItems.add(tempResultItem);
                }
            }
            // If every entry was dropped (for example, three entries that all carry unknown keys),
            // the config items are returned instead of an empty toolbar. Both fallbacks return a
            // new ArrayList, so changing the returned list does not touch the map.
            return resultItems.size() > 0 ? resultItems : new ArrayList<>(defaultItems.values());
        }
        return new ArrayList<>(defaultItems.values());
    }

    /**
     * Turns one CMS entry into a toolbar item. It returns null when the entry is null, when its
     * key names no ISSUE_KEY, or when no name or drawable can be found even after falling back to
     * the static default for that key.
     */
    private EditToolBar.EditToolBarItem parseCmsItemToItem(CmsToolbarItem item, String imagePackSavePath) {
        if (item == null) {
            return null;
        }
        ISSUE_KEY key = ISSUE_KEY.get(item.key);
        if (key == null) {
            return null;
        }
        // May be null, as for GRAFFITI and INSERT_TEXT. In that case blank strings stay null and
        // zero flags become false.
        EditToolBar.EditToolBarItem defaultItem = defaultItems.get(key);
        String name;
        String drawable;
        String uneditableDrawable = null;

        // The name is used exactly as given. Image fields, when set, become file URIs under
        // imagePackSavePath. When empty, they take the default item's value, which is already a
        // resource URI or a file name.
        name = TextUtils.isEmpty(item.name) ? (defaultItem != null ? defaultItem.getName() : null) : item.name;

        drawable = TextUtils.isEmpty(item.drawable) ? (defaultItem != null ? defaultItem.getDrawable() : null) : ImageUriUtil.fileUri(imagePackSavePath, item.drawable);
        uneditableDrawable = TextUtils.isEmpty(item.uneditable_drawable) ? (defaultItem != null ? defaultItem.getUneditableDrawable() : null) : ImageUriUtil.fileUri(imagePackSavePath, item.uneditable_drawable);
        // The flags are tri-state ints. A value of 0, the field's initial value, takes the default
        // item's flag; 1 means true; any other value means false. For example, selectable 0 on a
        // FILTER entry gives true from its default, selectable 2 gives false, and selectable 0 on
        // a GRAFFITI entry gives false.
        boolean privacy_enable = item.privacy_enable == 0 ? (defaultItem != null && defaultItem.isPrivacyEnable()) : item.privacy_enable == 1;
        boolean fail_enable = item.fail_enable == 0 ? (defaultItem != null && defaultItem.isFailEnable()) : item.fail_enable == 1;
        boolean prepare_enable = item.prepare_enable == 0 ? (defaultItem != null && defaultItem.isPrepareEnable()) : item.prepare_enable == 1;
        boolean selectable = item.selectable == 0 ? (defaultItem != null && defaultItem.isSelectable()) : item.selectable == 1;
        boolean svip_select = item.svip_select == 0 ? (defaultItem != null && defaultItem.isSvipSelect()) : item.svip_select == 1;
        boolean filter_animation = item.filter_animation == 0 ? (defaultItem != null && defaultItem.isFilterAnimation()) : item.filter_animation == 1;

        // Follows the same rule as drawable: a CMS file name becomes a file URI, and an empty
        // value takes the default's selected drawable or null.
        String select_drawable = TextUtils.isEmpty(item.select_drawable) ? (defaultItem != null ? defaultItem.getSelectDrawable() : null) : ImageUriUtil.fileUri(imagePackSavePath, item.select_drawable);

        // Checked after the fallback, so an entry for a key that has a default may omit both
        // fields. An entry for GRAFFITI or INSERT_TEXT must supply both, or it is dropped.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(drawable))
            return null;

        // The action always comes from the enum, since CMS entries carry no action field. The CMS
        // can therefore rename, restyle and reorder known tools, but it cannot introduce new
        // actions.
        return new EditToolBar.EditToolBarItem(
                name,
                drawable,
                key.getAction())
                .setSelectable(selectable, svip_select, select_drawable)
                .setFilterAnimation(filter_animation)
                .setUneditableDrawable(uneditableDrawable)
                .setPrepareEnable(prepare_enable)
                .setFailEnable(fail_enable)
                .setPrivacyEnable(privacy_enable);
    }


    @Keep
    public static class CmsToolbarItem extends BaseCMSBizData {
        /**
         * Must equal the key string of an ISSUE_KEY constant, or parseCmsItemToItem drops the
         * entry.
         */
        @JSONField(name = "key")
        public String key;

        @JSONField(name = "name")
        public String name;

        /**
         * Combined with the pack save path through ImageUriUtil.fileUri. The same applies to
         * uneditable_drawable and select_drawable.
         */
        @JSONField(name = "drawable")
        public String drawable;

        @JSONField(name = "uneditable_drawable")
        public String uneditable_drawable;

        /**
         * Each int flag in this class reads 0 as "use the default", 1 as true, and any other value
         * as false.
         */
        @JSONField(name = "privacy_enable")
        public int privacy_enable = 0;

        @JSONField(name = "fail_enable")
        public int fail_enable = 0;

        @JSONField(name = "prepare_enable")
        public int prepare_enable = 0;

        @JSONField(name = "selectable")
        public int selectable = 0;

        @JSONField(name = "svip_select")
        public int svip_select = 0;

        @JSONField(name = "filter_animation")
        public int filter_animation = 0;

        @JSONField(name = "select_drawable")
        public String select_drawable;

    }
}

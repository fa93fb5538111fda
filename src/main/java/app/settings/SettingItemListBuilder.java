/*
 * Builds and keeps the list of setting row views for a screen from SettingItemData entries.
 * buildItems must run first: it maps each entry's type byte to a view class, taking enabled status
 * and value from the provider when one is set and from the data otherwise. The refresh methods
 * then walk the same list by key, pushing new status, value or visibility into the existing views
 * without rebuilding them. notifyThemeChanged forwards a theme change to every built view.
 */
package app.settings;

import android.content.Context;

import com.alrivik.feature.setting.view.item.ArrowButtonDescWithTwoTitleSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonDotSubTitleWithLeftIconSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonSubTitleSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonSubTitleWithLeftIconSettingItemView;
import com.alrivik.feature.setting.view.item.ArrowButtonWithLeftIconSettingItemView;
import com.alrivik.feature.setting.view.item.BooleanIconWithTwoTitleSettingItemView;
import com.alrivik.feature.setting.view.item.BooleanSettingItemView;
import com.alrivik.feature.setting.view.item.BooleanWithTwoTitleSettingItemView;
import com.alrivik.feature.setting.view.item.LeftCheckBoxSettingItemView;
import com.alrivik.feature.setting.view.item.LineSettingItemView;
import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.setting.view.item.TipsDotItemView;
import com.alrivik.feature.setting.view.item.TowTitleWithLeftIconSettingItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 构造setting item列表
 */
public class SettingItemListBuilder {

    /**
     * Context
     */
    private Context context;
    /**
     * data provider
     */
    private SettingItemProvider provider;
    /**
     * setting items
     */
    private List<SettingItemView2> items;

    /**
     * constructor
     */
    public SettingItemListBuilder(Context context, SettingItemProvider provider) {
        this.context = context;
        this.provider = provider;
        // Starts empty, so every method below is a no-op until buildItems adds views.
        this.items = new ArrayList<>();
    }

    /**
     * get setting items
     */
    public List<SettingItemView2> getItems() {
        // Returns the builder's own list, so a later buildItems clears and refills the same list
        // the caller holds.
        return items;
    }

    /**
     * theme changed
     */
    public void notifyThemeChanged() {
        if (null != this.items) {
            for (SettingItemView2 settingItemView : items) {
                settingItemView.onThemeChanged();
            }
        }
    }

    /**
     * 构建setting item
     */
    public void buildItems(List<SettingItemData> dataList) {
        // Recreates the list only if it is null; otherwise the existing list is reused.
        if (null == items) {
            items = new ArrayList<>();
        }
        // Clearing first makes each call replace the previous rows instead of appending, so
        // calling twice with the same data still gives one view per entry.
        items.clear();
        for (SettingItemData data : dataList) {
            SettingItemView2 item = null;
            byte type = data.getType();
            // Types with no case here, such as 3, 4, 5, 8 or 16, leave item null and the entry is
            // skipped without an error.
            switch (type) {
                case 0:
                    // Each "provider == null ?" choice falls back to the data's own value or
                    // enabled flag; with a provider, the key decides both.
                    item = new BooleanSettingItemView(context, data.getKey(), data.getTitle(), provider == null ? data.getValue() : provider.getSettingItemValue(data.getKey()), provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()),data.getTip());
                    break;
                case 1:
                    item = new ArrowButtonSettingItemView(context, data.getKey(), data.getTitle(), provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()), data.getTip());
                    break;
                case 2:
                    item = new LeftCheckBoxSettingItemView(context, data.getKey(), data.getTitle(), provider == null ? data.getValue() : provider.getSettingItemValue(data.getKey()), provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()));
                    break;
                case 9:
                    // A line row takes only the key, with no title, value or status.
                    item = new LineSettingItemView(context, data.getKey());
                    break;
                case 10:
                    // Takes no status from either source, so this row gets no initial enabled
                    // state here.
                    item = new ArrowButtonWithLeftIconSettingItemView(context, data.getKey(), data.getTitle(),data.getIconUrl());
                    break;
                case 11:
                    item = new ArrowButtonDescWithTwoTitleSettingItemView(context, data.getKey(), data.getTitle(),data.getSubtitle(), data.getDesc(), provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()));
                    break;
                case 12:
                    // A non-empty icon URL chooses the icon variant; null or "" falls back to the
                    // two-title view without an icon.
                    if (data.getIconUrl() != null && !data.getIconUrl().isEmpty()){
                        item = new BooleanIconWithTwoTitleSettingItemView(context, data.getKey(), data.getTitle(), data.getSubtitle(), provider == null ? data.getValue() : provider.getSettingItemValue(data.getKey()), data.getIconUrl(), provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()));
                    }else
                        item = new BooleanWithTwoTitleSettingItemView(context, data.getKey(), data.getTitle(),data.getSubtitle(),provider == null ? data.getValue() : provider.getSettingItemValue(data.getKey()), provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()));
                    break;
                case 13:
                    // Type 13 passes the data's value straight through, ignoring the provider for
                    // the value even when one is set.
                    item = new ArrowButtonSubTitleWithLeftIconSettingItemView(context, data.getKey(), data.getTitle(), data.getValue(), data.getIconUrl(),provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()));
                    break;
                case 14:
                    item = new TowTitleWithLeftIconSettingItemView(context, data.getKey(), data.getTitle(), data.getSubtitle(), data.getValue(), data.getIconUrl());
                    break;
                case 7:
                    item = new TipsDotItemView(context, data.getKey(), data.getTitle(), data.getValue(), provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()), data.getTip());
                    break;
                case 6:
                    item = new ArrowButtonSubTitleSettingItemView(context, data.getKey(), data.getTitle(), data.getValue(), provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()));
                    break;
                case 15:
                    // Uses the data's value both in the constructor and in setValue, not the
                    // provider's.
                    item = new ArrowButtonDotSubTitleWithLeftIconSettingItemView(context, data.getKey(), data.getTitle(),data.getSubtitle(), data.getValue(), data.getIconUrl(),provider == null ? data.isEnabled() : provider.getSettingItemStatus(data.getKey()));
                    ((ArrowButtonDotSubTitleWithLeftIconSettingItemView) item).setValue(data.getValue());
                    break;
            }
            if (null != item) {
                // Attaching the data lets refreshVisibility read the row's VisibilityRule later.
                item.setSettingItemData(data);
                items.add(item);
            }
        }
    }

    /**
     * 更新状态，这里仅更新启用、禁用状态
     */
    public void refreshStatus() {
        if (null != items) {
            for (SettingItemView2 item : items) {
                int key = item.getKey();
                boolean settingItemStatus = provider.getSettingItemStatus(key);
                item.setStatus(settingItemStatus);
            }
        }
    }

    /**
     * 更新数据，这里仅更新数据
     */
    public void refreshValues() {
        if (null != items) {
            for (SettingItemView2 item : items) {
                int key = item.getKey();
                String settingItemValue = provider.getSettingItemValue(key);
                item.setValue(settingItemValue);
            }
        }
    }

    /**
     * 根据可见规则，更新item可见性
     */
    public void refreshVisibility() {
        if (null != items) {
            for (SettingItemView2 item : items) {
                SettingItemData settingItemData = item.getSettingItemData();
                // Rows without attached data or without a rule keep their current visibility.
                if (settingItemData != null && settingItemData.getVisibilityRule() != null) {
                    item.setViewVisibility(settingItemData.getVisibilityRule().getVisibility());
                }
            }
        }
    }
}

/*
 * Builds what the reader's settings panel shows: a title entry followed by one wrapper entry whose
 * view is a NovelMoreSettingView holding every collected setting item. createSettingItems adds the
 * fixed items unconditionally, adds the flag-gated items only when their isXxxEnabled check
 * returns true, and adds the items from the createXxxItem hooks only when they return non-null.
 * The order in which items are added becomes their display order, because the index in the list is
 * written into each item with setOrder when the wrapper's view is created.
 */
package novel.setting;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.ui.component.setting.more.NovelMoreSettingView;

import java.util.ArrayList;
import java.util.List;

import app.reader.layout.ReaderActionItem;
import app.reader.layout.ReaderItem;

import lx.ReaderBridge;

import novel.reader.ui.MoreSettingTitleBuilder;

import garremex.items.AutoAddShelfItem;
import garremex.items.ChapterErrorItem;
import garremex.items.KeepScreenItem;
import garremex.items.NotificationSwitchItem;
import garremex.items.PageTurnSwitchItem;
import garremex.items.PreCacheSettingItem;
import garremex.items.ReaderModeSwitchItem;
import garremex.items.TraditionalSimplifiedItem;
import garremex.items.VolumeKeyPageTurnItem;

public class NovelSettingsFactory extends BaseSettingFactory {

    public NovelSettingsFactory() {
        super();
    }

    /**
     * Returns two entries, the title and the wrapper. The individual setting items are reachable
     * only through the wrapper's view, not through the returned list.
     */
    public List<ReaderActionItem> createSettingItems() {
        // Declared final so the anonymous wrapper below can capture this same list instance and
        // read it later, when createView runs.
        final List<ReaderActionItem> settingItems = new ArrayList<>();
        // 繁简切换
        if (isFirstItemEnabled()) {
            settingItems.add(new TraditionalSimplifiedItem());
        }
        // 音量键翻页
        settingItems.add(new VolumeKeyPageTurnItem());
        // 翻页切换
        settingItems.add(new PageTurnSwitchItem());
        // 通知栏开关
        settingItems.add(new NotificationSwitchItem());

        // Hook-provided items are optional. A null return leaves that entry out, and every later
        // item moves up one position in order.
        ReaderActionItem themeItem = createThemeItem();
        if (themeItem != null) {
            settingItems.add(themeItem);
        }
        ReaderActionItem speedItem = createSpeedItem();
        if (speedItem != null) {
            settingItems.add(speedItem);
        }
        ReaderActionItem layoutItem = createLayoutItem();
        if (layoutItem != null) {
            settingItems.add(layoutItem);
        }
        ReaderActionItem nightItem = createNightItem();
        if (nightItem != null) {
            settingItems.add(nightItem);
        }
        ReaderActionItem voiceItem = createVoiceItem();
        if (voiceItem != null) {
            settingItems.add(voiceItem);
        }
        // 常亮模式
        settingItems.add(new KeepScreenItem());

        ChapterErrorItem extraItem = createExtraItem();
        if (extraItem != null) {
            settingItems.add(extraItem);
        }

        if (isMoreItemEnabled()) {
            settingItems.add(new PreCacheSettingItem());
        }
        // 自动入架
        if (isHeaderItemEnabled()) {
            settingItems.add(new AutoAddShelfItem());
        }
        if (isFooterItemEnabled()) {
            // 阅读模式
            settingItems.add(new ReaderModeSwitchItem());
        }

        // Wraps all collected items into a single entry. Its NovelMoreSettingView is built anew on
        // each createView call and wired to both bridges before the data is set.
        ReaderActionItem moreAction = new ReaderActionItem() {
            @Override
            public View createView(
                    Context context,
                    ReaderBridge readerBridge,
                    SettingBridgeProvider interactionBridge
            ) {
                final NovelMoreSettingView settingView = new NovelMoreSettingView(context);
                settingView.setSettingBridge(readerBridge);
                settingView.setInteractionBridge(interactionBridge);
                if (settingItems != null && settingItems.size() > 0) {
                    // Orders are reassigned by list index on every view creation. For example, the
                    // volume-key item gets order 1 when the traditional/simplified item is present
                    // and order 0 when it is absent.
                    for (int i = 0; i < settingItems.size(); i++) {
                        settingItems.get(i).setOrder(i);
                    }
                }
                settingView.setData(settingItems);
                return settingView;
            }
        };

        // The raw list type lets the title builder and the ReaderActionItem sit in one list. The
        // title is given order 0, and the wrapper's order is left unchanged.
        List moreItems = new ArrayList<>();
        ReaderItem titleItem = new MoreSettingTitleBuilder();
        titleItem.setOrder(0);
        moreItems.add(titleItem);
        moreItems.add(moreAction);
        return moreItems;
    }

    public boolean isFirstItemEnabled() {
        throw null;
    }

    public boolean isFooterItemEnabled() {
        throw null;
    }

    public boolean isHeaderItemEnabled() {
        throw null;
    }

    public boolean isMoreItemEnabled() {
        throw null;
    }

    public ReaderActionItem createSpeedItem() {
        throw null;
    }

    public ReaderActionItem createLayoutItem() {
        throw null;
    }

    public ChapterErrorItem createExtraItem() {
        throw null;
    }

    public ReaderActionItem createNightItem() {
        throw null;
    }

    public ReaderActionItem createThemeItem() {
        throw null;
    }

    public ReaderActionItem createVoiceItem() {
        throw null;
    }
}

/*
 * Renders one emoji group tab as a remote icon, a text title or a local drawable, with a red-dot
 * badge. setData picks which of the three shows from the group id and the available name and URLs,
 * clears the stored red dot of a selected tab, then calls applySkin. applySkin draws the rounded
 * highlight behind a selected tab and picks local drawables for the two fixed ids 999999 and -1 by
 * selection and night mode. It does nothing until setData has supplied a non-null tab.
 */
package com.norveza.platform.widgets.emoji.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import background.RoundBackground;

public class EmojiTabItemView extends FrameLayout implements SkinAware {

    private EmojiTabInfo.EmojiTab tab;

    private View contentView;
    private ImageWidget tabImage;
    private ImageView localImage;
    private TextWidget titleText;
    private ImageWidget tipsImage;

    public EmojiTabItemView(@NonNull Context context) {
        this(context, null);
    }

    public EmojiTabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View root = LayoutInflater.from(context).inflate(R.layout.view_emoji_tab_item, this);
        contentView = findViewById(R.id.tab_item_content);
        tabImage = root.findViewById(R.id.tab_item_img);
        localImage = root.findViewById(R.id.tab_item_local);
        titleText = root.findViewById(R.id.tab_item_text);
        tipsImage = root.findViewById(R.id.tab_item_tips);
        // The red-dot drawable is built once here in CO13 with a 20dp radius; later only its
        // visibility changes.
        tipsImage.setImageDrawable(RoundBackground.createDrawable(getResources().getColor(R.color.CO13), DensityUtils.dp2px(getContext(), 20)));
    }

    /**
     * 设置页签数据
     */
    public void setData(EmojiTabInfo.EmojiTab tab) {
        // Stored before the null check, so a null tab also clears the field and makes applySkin
        // return early, while the views keep what they last showed.
        this.tab = tab;
        if (this.tab == null) {
            return;
        }
        boolean select = tab.isSelect();
        long groupId = tab.getGroupId();
        // Selecting a tab clears its stored red-dot flag before that flag is read to show or hide
        // the badge.
        if (select) {
            EmojiTabRepository.setTabRedDot(groupId, false);
        }
        boolean hasRedDot = EmojiTabRepository.isTabRedDot(groupId);
        tipsImage.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);

        boolean isNightMode = SkinHelper.isNightMode(getContext());
        // The ids 999999 and -1 are drawn from local resources in applySkin, so both hide the
        // title and the remote image.
        if (groupId == 999999L) {
            // 收藏
            titleText.setVisibility(View.GONE);
            tabImage.setVisibility(View.GONE);
            localImage.setVisibility(View.VISIBLE);
        } else if (groupId == -1L) {
            // 添加
            titleText.setVisibility(View.GONE);
            tabImage.setVisibility(View.GONE);
            localImage.setVisibility(View.VISIBLE);
        } else {
            String groupName = tab.getGroupName();
            String defaultUrl = tab.getGroupIconDayDefault();
            String selectUrl = isNightMode ? tab.getGroupIconNightSelect() : tab.getGroupIconDaySelect();
            // Text shows only when there is a name and no day default icon, in bold while
            // selected: name "Cats" with an empty icon gives text, and the same name with an icon
            // URL gives the image.
            if (!TextUtils.isEmpty(groupName) && TextUtils.isEmpty(defaultUrl)) {
                titleText.setVisibility(View.VISIBLE);
                if (select) {
                    titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    titleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                titleText.setText(groupName);
                tabImage.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.GONE);
                tabImage.setVisibility(View.VISIBLE);
                // At night the night default icon replaces the day one when non-empty; otherwise
                // the day icon serves both modes.
                if (isNightMode && !TextUtils.isEmpty(tab.getGroupIconNightDefault())) {
                    defaultUrl = tab.getGroupIconNightDefault();
                }
                // A selected tab uses its select URL when non-empty and falls back to the default;
                // for example, selected at night with an empty night select icon shows the
                // default.
                tabImage.setImageUrl(select && !TextUtils.isEmpty(selectUrl) ? selectUrl : defaultUrl);
            }
            localImage.setVisibility(View.GONE);
        }
        applySkin();
    }

    @Override
    public void applySkin() {
        if (tab == null) {
            return;
        }
        boolean select = tab.isSelect();
        long groupId = tab.getGroupId();
        boolean isNightMode = SkinHelper.isNightMode(getContext());
        if (contentView != null) {
            if (select) {
                // Translucent grey, stronger at night (alpha 0x33 against 0x14 by day), with 15dp
                // corners; an unselected tab has no background.
                int color = isNightMode ? Color.parseColor("#33999999") : Color.parseColor("#14666666");
                contentView.setBackground(RoundBackground.createDrawable(color, DensityUtils.dp2px(getContext(), 15)));
            } else {
                contentView.setBackground(null);
            }
        }

        // Only the two fixed ids get a drawable here; other tabs keep the local image that setData
        // hid.
        if (localImage != null) {
            if (groupId == 999999L) {
                // 收藏
                int resId = select ? (isNightMode ? R.drawable.icon_emoji_collect_select_night : R.drawable.icon_emoji_collect_select)
                        : (isNightMode ? R.drawable.icon_emoji_collect_default_night : R.drawable.icon_emoji_collect_default);
                localImage.setImageResource(resId);
            } else if (groupId == -1L) {
                // 添加
                int resId = select ? (isNightMode ? R.drawable.icon_emoji_selected_night : R.drawable.icon_emoji_selected)
                        : (isNightMode ? R.drawable.icon_emoji_default_night : R.drawable.icon_add_emoji);
                localImage.setImageResource(resId);
            }
        }
    }
}

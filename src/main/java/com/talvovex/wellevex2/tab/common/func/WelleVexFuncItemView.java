/*
 * Draws one function chip as a rounded, outlined box with a title, an optional divider and a 16dp
 * icon, all built in code in the constructor. bind stores the position, the selected position and
 * the item, then sets the text, fill, icon rotation, divider and icon from them. The chip counts
 * as selected when its position equals the selected position. The view registers for theme-change
 * events on the event bus. On each event it reapplies the divider colour and calls bind again with
 * the stored values, which is why bind keeps its arguments in fields.
 */
package com.talvovex.wellevex2.tab.common.func;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.EventBus;
import app.event.EventListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.network.URLUtil;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;

import util.StringUtils2;

import util.DimenUtil;

public class WelleVexFuncItemView extends FrameLayout implements EventListener {

    /**
     * Also used by the list widget as the RecyclerView's minimum height, so an empty strip keeps
     * one chip's height.
     */
    static final int MIN_HEIGHT = DimenUtil.dpToPx(32.f);
    public int selectedPosition;
    public int position;
    public WelleVexFuncItem item;
    private LinearLayout container;
    private ImageView iconView;
    private TextView titleView;
    private View divider;

    /**
     * The children are added in the order title, divider, icon, so the divider sits between the
     * text and the icon.
     */
    public WelleVexFuncItemView(Context context, String key) {
        super(context);
        container = new LinearLayout(getContext());
        container.setMinimumHeight(MIN_HEIGHT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(DimenUtil.dpToPx(12.f), DimenUtil.dpToPx(8.f), DimenUtil.dpToPx(12.f),
                DimenUtil.dpToPx(8.f));
        // Wrap width keeps each chip only as wide as its content inside the horizontal list.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        container.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        divider = new View(getContext());
        LinearLayout.LayoutParams dividerLp =
            new LinearLayout.LayoutParams(DimenUtil.dpToPx(1.f), DimenUtil.dpToPx(14.f));
        dividerLp.leftMargin = DimenUtil.dpToPx(6.f);
        dividerLp.rightMargin = DimenUtil.dpToPx(6.f);
        // The divider and icon start hidden, and bind decides later whether they show.
        divider.setVisibility(GONE);
        container.addView(divider, dividerLp);

        iconView = new ImageView(getContext());
        iconView.setVisibility(GONE);
        container.addView(iconView,
                new LinearLayout.LayoutParams(DimenUtil.dpToPx(16.f), DimenUtil.dpToPx(16.f)));

        // The theme is applied once right after registering. At that point item is still null, so
        // the bind call inside applyTheme returns early and only the divider colour is set.
        register();
        applyTheme();
    }

    private void register() {
        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
    }

    private void applyTheme() {
        divider.setBackgroundColor(ResourceUtil.getColor("Default_Black10"));
        bind(position, selectedPosition, item);
    }

    /**
     * All three arguments are stored before the null check so that a later theme change can call
     * bind with them again. For example, bind(2, 2, item) draws the selected fill and turns the
     * icon 180 degrees, while bind(2, 0, item) draws the panel background fill.
     */
    public void bind(int index, int selectedIndex, WelleVexFuncItem item) {
        this.selectedPosition = selectedIndex;
        this.position = index;
        this.item = item;
        if (item == null) {
            return;
        }
        boolean selected = selectedIndex == index;
        String title = (StringUtils2.isEmpty(item.getTitle())) ? "" : item.getTitle();
        titleView.setText(title);
        int radiusPx = DimenUtil.dpToPx(8.f);

        int textColor = ResourceUtil.getColor("Default_Black100");
        titleView.setTextColor(textColor);
        // Selected chips show their icon turned upside down, and other chips show it upright.
        iconView.setRotation(selected ? 180 : 0f);
        setBackground(ResourceUtil.getRoundRectStrokeDrawable(ResourceUtil.getColor("Default_Black20"),
                DimenUtil.dpToPx(0.5f), ResourceUtil.getColor(selected ? "Default_Black5" : "Panel_Bg_White"), radiusPx));
        // The divider shows only when the item has an icon and its own selected flag is set. That
        // flag is separate from the position-based selection that drives the fill and the
        // rotation.
        divider.setVisibility(item.getIcon() == null ? GONE : (item.selected ? VISIBLE : GONE));
        // The right padding is 12dp while the divider shows and 8dp otherwise; the other three
        // sides stay 12, 8 and 8dp.
        container.setPadding(DimenUtil.dpToPx(12.f), DimenUtil.dpToPx(8.f),
                divider.getVisibility() == VISIBLE ? DimenUtil.dpToPx(12.f) :
                    DimenUtil.dpToPx(8.f), DimenUtil.dpToPx(8.f));
        // Cancels any Glide request on the icon view, so that an image still loading for an
        // earlier item cannot land on this chip after a rebind.
        Glide.with(AppContextHolder.getAppContext()).clear(iconView);
        // A Drawable is used as given, and an Integer is used as a resource id tinted grey.
        if (item.getIcon() instanceof Drawable) {
            iconView.setImageDrawable((Drawable) item.getIcon());
            iconView.setVisibility(VISIBLE);
        } else if (item.getIcon() instanceof Integer) {
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable((int) item.getIcon(), "Default_Grey80"));
            iconView.setVisibility(VISIBLE);
        } else {
            // Any other non-null icon is handled through its string form, and a null or empty
            // string hides the icon.
            String iconKey = item.getIcon() != null ? String.valueOf(item.getIcon()) : null;
            if (StringUtils2.isEmpty(iconKey)) {
                iconView.setImageDrawable(null);
                iconView.setVisibility(GONE);
            } else {
                iconView.setVisibility(VISIBLE);
                // URL icons are loaded through Glide, other keys are local resources
                if (item.isLocalIcon() || URLUtil.isNetworkUrl(iconKey)) {
                    // Network URLs are loaded at 16dp square with 3dp rounded corners.
                    Glide.with(AppContextHolder.getAppContext()).load(iconKey).override(DimenUtil.dpToPx(16.f), DimenUtil.dpToPx(16.f)).transform(new RoundedCorners(DimenUtil.dpToPx(3.f))).into(iconView);
                }
                else {
                    // Any other string is looked up as a resource name and tinted grey.
                    iconView.setImageDrawable(ResourceUtil.getTintedDrawableByName(iconKey, "Default_Grey80"));
                }
            }
        }
    }

    @Override
    public void onEvent(@NonNull String topic, @Nullable Object data) {
        // Only the theme-change topic triggers a rebind.
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(topic)) {
            applyTheme();
        }
    }
}

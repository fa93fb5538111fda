/*
 * Shows small popups anchored to a view for adding or deleting an emoji. Both entry points inflate
 * the same layout into a fixed 112 by 60 dp PopupWindow. layoutPopup then picks above or below the
 * anchor, sets the matching background and text padding, and returns the screen position for
 * showAtLocation. The chosen side is kept in the static showBelow, which the delete popup's click
 * handler reads later. The add popup acts on the first tap, while the delete popup needs two.
 */
package app.image;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.TextWidget;

import appcontext.AppContextHolder;

import appconfig.ConfigHelper;

public class EmojiAddPopup {
    /**
     * Both sizes are converted from dp once, with the application context, when the class loads.
     */
    public static final int popupHeight;
    public static final int popupWidth;
    /**
     * Every layoutPopup call writes this and showDeletePopup reads it at click time, so it
     * reflects the most recently laid out popup.
     */
    private static boolean showBelow;

    public interface PopupActionCallback {
        void onAction();
    }

    static {
        popupWidth = DensityUtils.dip2px(AppContextHolder.getContext(), 112.0f);
        popupHeight = DensityUtils.dip2px(AppContextHolder.getContext(), 60.0f);
    }

    // Shows the popup above the anchor unless there is no room there or the anchor's top is hidden
    private static int[] layoutPopup(View anchor, View contentView) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int height = anchor.getHeight();
        int width = anchor.getWidth();
        int margin = DensityUtils.dip2px(anchor.getContext(), 6.0f);
        int statusBarHeight = DensityUtils.getStatusBarHeight(AppContextHolder.getContext());
        boolean fitsAbove = false;
        // There is room above when the popup plus margin fits under the status bar. For example,
        // with anchor top 300 px, popup 180 px, margin 18 px and status bar 72 px, 300 - 180 - 18
        // - 72 = 30 is not negative, so the popup fits.
        if (anchorLocation[1] - popupHeight - margin - statusBarHeight >= 0) {
            fitsAbove = true;
        }
        int[] visibleLocation = new int[2];
        anchor.getLocationOnScreen(visibleLocation);
        Rect rect = new Rect();
        boolean topVisible;
        // The top counts as visible only when the anchor has a visible area whose top is not below
        // the anchor's own top, meaning its top edge is not clipped.
        if (anchor.getGlobalVisibleRect(rect) && rect.top <= visibleLocation[1]) {
            topVisible = true;
        } else {
            topVisible = false;
        }
        if (!fitsAbove || !topVisible) {
            showBelow = true;
        } else {
            showBelow = false;
        }
        boolean nightMode = ConfigHelper.isNightMode();
        int contentWidth = popupWidth;
        int[] position = new int[2];
        if (showBelow) {
            // This centres the popup horizontally over the anchor; for example, an anchor at x 100
            // px, 400 px wide, with a 336 px popup gives 100 + (400 - 336) / 2 = 132.
            position[0] = anchorLocation[0] + ((width - contentWidth) / 2);
            position[1] = anchorLocation[1] + height + margin;
            int background = R.drawable.bg_add_emoji_pop_bottom;
            if (nightMode) {
                background = R.drawable.bg_add_emoji_pop_bottom_night;
            }
            contentView.setBackgroundResource(background);
            contentView.findViewById(R.id.text).setPadding(0, DensityUtils.dip2px(anchor.getContext(), 8.0f), 0, 0);
        } else {
            position[0] = anchorLocation[0] + ((width - contentWidth) / 2);
            // Above the anchor, the popup's bottom ends one margin over the anchor's top; with the
            // numbers above, 300 - 180 - 18 = 102.
            position[1] = (anchorLocation[1] - popupHeight) - margin;
            int background = R.drawable.bg_add_emoji_pop;
            if (nightMode) {
                background = R.drawable.bg_add_emoji_pop_night;
            }
            contentView.setBackgroundResource(background);
            contentView.findViewById(R.id.text).setPadding(0, 0, 0, DensityUtils.dip2px(anchor.getContext(), 8.0f));
        }
        return position;
    }

    public static void showAddPopup(Activity activity, View anchor, PopupActionCallback callback) {
        // A null or finishing activity shows nothing and never calls the callback.
        if (activity != null && !activity.isFinishing()) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            int layoutId = R.layout.view_emoji_add_pop;
            View contentView = inflater.inflate(layoutId, null);
            PopupWindow popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
            contentView.setOnClickListener(new PopupDismissListener(popupWindow, callback));
            // Any exception while laying out or showing is dropped, so the popup may simply not
            // appear.
            try {
                int animStyle = R.style.pop_guide_anim_style;
                popupWindow.setAnimationStyle(animStyle);
                int[] layoutPopup = layoutPopup(anchor, contentView);
                popupWindow.showAtLocation(anchor, 51, layoutPopup[0], layoutPopup[1]);
            } catch (Exception ignored) {
            }
        }
    }

    public static void showDeletePopup(Activity activity, View anchor, String text, String executeText, PopupActionCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            // A one-element array lets the click lambda flip the flag, since a captured local
            // boolean would have to be effectively final.
            boolean[] confirmed = {false};
            LayoutInflater inflater = LayoutInflater.from(activity);
            int layoutId = R.layout.view_emoji_add_pop;
            View contentView = inflater.inflate(layoutId, null);
            TextWidget textWidget = (TextWidget) contentView.findViewById(R.id.text);
            textWidget.setText(text);
            final PopupWindow popupWindow = new PopupWindow(contentView, popupWidth, popupHeight);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(false);
            final boolean nightMode = ConfigHelper.isNightMode();
            // the first tap switches to the confirm text, the second one runs the action
            contentView.setOnClickListener(view -> {
                if (!confirmed[0]) {
                    // The confirm background depends on showBelow as it stands at tap time, not
                    // when this popup was shown.
                    contentView.setBackgroundResource(showBelow
                            ? nightMode ? R.drawable.bg_del_emoji_pop_up_night : R.drawable.bg_del_emoji_pop_up
                            : nightMode ? R.drawable.bg_del_emoji_pop_night : R.drawable.bg_del_emoji_pop);
                    textWidget.setText(executeText);
                    confirmed[0] = true;
                } else {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (callback != null) {
                        callback.onAction();
                    }
                }
            });
            try {
                int animStyle = R.style.pop_guide_anim_style;
                popupWindow.setAnimationStyle(animStyle);
                int[] layoutPopup = layoutPopup(anchor, contentView);
                popupWindow.showAtLocation(anchor, 51, layoutPopup[0], layoutPopup[1]);
            } catch (Exception ignored) {
            }
        }
    }
}

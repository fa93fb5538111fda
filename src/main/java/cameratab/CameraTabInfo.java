package cameratab;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * One top tab of the study camera: the sub tab it opens, whether it is the selected one, and how
 * it is drawn in each state (the selected tab is larger, fully white and on a light round
 * background; the others are dimmed and have none).
 */
public class CameraTabInfo {

    private static final float SELECTED_TEXT_SIZE = 15f;
    private static final float NORMAL_TEXT_SIZE = 14f;

    @NonNull
    private final CameraSubTabID subTabId;
    private boolean selected;

    public CameraTabInfo(@NonNull CameraSubTabID subTabId, boolean selected) {
        this.subTabId = subTabId;
        this.selected = selected;
    }

    @NonNull
    public CameraSubTabID getSubTabId() {
        return subTabId;
    }

    /** The name the tab configuration gives the sub tab. */
    public String getTitle() {
        return subTabId.getShowName();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getSelectedTextSize() {
        return SELECTED_TEXT_SIZE;
    }

    public float getNormalTextSize() {
        return NORMAL_TEXT_SIZE;
    }

    public int getSelectedTextColor() {
        return Color.WHITE;
    }

    public int getNormalTextColor() {
        return ResourceUtil.getColorWithAlpha(Color.WHITE, 0.6f);
    }

    public Drawable getSelectedBackground() {
        return ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(8f), ResourceUtil.getColorWithAlpha(Color.WHITE, 0.2f));
    }

    @Nullable
    public Drawable getNormalBackground() {
        return null;
    }
}

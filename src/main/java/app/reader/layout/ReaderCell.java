/*
 * A layout cell with a view type, weight, title, size limits, optional background and visibility,
 * linked to a ReaderCellGroup and a bind listener. Its compareTo treats every cell as equal, so
 * sorts in ReaderCellGroup and ReaderItemGroups keep the stored order. Attaching a cell to a group
 * stamps the group's order with the cell's hash code.
 */
package app.reader.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

public class ReaderCell implements Comparable {

    /**
     * 指定类型
     */
    public int viewType;
    /**
     * 权重
     */
    public int weight = -1;

    public String title;

    public int minWidth = -1;

    public int minHeight = -1;

    /**
     * Holds {width, height} once setBounds is called, and null before that.
     */
    public int[] bounds;

    private Drawable background;
    private ReaderCellGroup group;
    /**
     * 可见性
     */
    public boolean visible = true;

    /**
     * create view
     */
    public View createView(Context context) {
        return null;
    }

    public Drawable getBackground() {
        return background;
    }

    public OnCellBindListener getListener() {
        return listener;
    }

    public interface OnCellBindListener {

        /**
         * bind view
         *
         * @param view          view
         * @param item          current info
         * @param settingStatus SettingDialog`s status changed impl
         */
        void onBind(View view, ReaderCell item, SettingBridgeProvider settingStatus);

    }

    private OnCellBindListener listener;

    @Override
    public int compareTo(Object o) {
        ReaderCell another = (ReaderCell) o;
        if (another == null) {
            return 0;
        }
        // 所有元素视为相等，排序不改变原有顺序
        return 0;
    }

    public ReaderCellGroup getGroup() {
        return group;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBounds(int width, int height) {
        this.bounds = new int[]{width, height};
    }

    public void setListener(OnCellBindListener listener) {
        this.listener = listener;
    }

    public void setGroup(ReaderCellGroup group) {
        if (group != null) {
            // The group takes this cell's hashCode as its order, so the last cell attached sets
            // it; a null group only clears the link.
            group.setOrder(hashCode());
        }
        this.group = group;
    }
}

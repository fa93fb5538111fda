/*
 * A ReaderItem of type 1 that describes a button by label, background, padding and minimum size.
 * It also holds three references set by callers: a bind listener, the owning ReaderHeaderList and
 * a SettingStatusListener. Fields are public or reached through plain getters and setters, with no
 * logic between them.
 */
package app.reader.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;

import lx.ReaderBridge;

public class ReaderButtonItem extends ReaderItem {

    public String label;
    public Drawable background;
    public int[] padding;

    /**
     * -1 means no minimum has been set; the same holds for minHeight.
     */
    public int minWidth = -1;
    public int minHeight = -1;

    /**
     * Null until setListener is called; getListener returns it as is.
     */
    private OnItemBindListener listener;
    private ReaderHeaderList group;

    public ReaderButtonItem() {
        super(1);
    }

    /**
     * Implemented by callers to fill a created view from this item and the settings provider.
     */
    public interface OnItemBindListener {

        /**
         * bind view
         *
         * @param view          view
         * @param item          current item
         * @param settingStatus SettingDialog`s status changed impl
         */
        void onBind(View view, ReaderButtonItem item, SettingBridgeProvider settingStatus);

    }

    private SettingStatusListener setting;

    /**
     * create view
     *
     * @param context  context
     * @param settings settings
     * @return view
     */
    public View createView(Context context, ReaderBridge bridge, SettingBridgeProvider settings) {
        return null;
    }

    public OnItemBindListener getListener() {
        return listener;
    }

    public ReaderHeaderList getGroup() {
        return group;
    }

    public SettingStatusListener getSetting() {
        return setting;
    }

    public void setListener(OnItemBindListener listener) {
        this.listener = listener;
    }

    public void setGroup(ReaderHeaderList group) {
        this.group = group;
    }

    public void setSetting(SettingStatusListener setting) {
        this.setting = setting;
    }
}

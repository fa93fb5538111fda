/*
 * A ReaderItem fixed to type 3 that carries a public click listener. ReaderSection sorts lists of
 * these by order through OrderComparator.
 */
package app.reader.layout;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import lx.ReaderBridge;

public class ReaderActionItem extends ReaderItem {

    /**
     * Public and null by default, so callers assign it directly.
     */
    public View.OnClickListener clickListener;

    public ReaderActionItem() {
        super(3);
    }

    /**
     * create view
     *
     * @param context context
     * @return view
     */
    public View createView(Context context, ReaderBridge bridge, SettingBridgeProvider settings) {
        return null;
    }
}

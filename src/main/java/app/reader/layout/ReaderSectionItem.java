/*
 * A ReaderItem of type 2 that links to a ReaderSection. ReaderHeaderList reaches action items
 * through the header, then its section, then the section's sorted item list.
 */
package app.reader.layout;

import android.content.Context;
import android.view.View;

import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;

import lx.ReaderBridge;

public class ReaderSectionItem extends ReaderItem {

    /**
     * Null until setSection is called.
     */
    private ReaderSection section;

    public ReaderSectionItem() {
        super(2);
    }

    /**
     * create view
     *
     * @param context 上下文
     * @return view
     */
    public View createView(Context context, ReaderBridge bridge, SettingBridgeProvider settings) {
        return null;
    }

    public ReaderSection getSection() {
        return section;
    }

    public void setSection(ReaderSection section) {
        this.section = section;
    }
}

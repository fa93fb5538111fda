/*
 * Builds a clickable row for the chapter error entry: it inflates the click-item layout, sets the
 * label and hands clicks to clickListener, which is not declared in this class and so comes from
 * ReaderActionItem.
 */
package garremex.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.reader.layout.ReaderActionItem;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import lx.ReaderBridge;

/**
 * 章节报错入口
 */
public class ChapterErrorItem extends ReaderActionItem {

    @Override
    public View createView(final Context context, ReaderBridge settingBridge, final SettingBridgeProvider settingProvider) {
        View item = LayoutInflater.from(context).inflate(R.layout.novel_more_setting_click_item, null, false);
        ImageView jumpIcon = item.findViewById(R.id.iv_click_jump);

        TextView name = item.findViewById(R.id.tv_item_name);
        name.setText("章节报错");
        // Whatever clickListener holds at this moment is attached, so assigning the field later
        // does not reach this view.
        item.setOnClickListener(clickListener);

        return item;
    }

}

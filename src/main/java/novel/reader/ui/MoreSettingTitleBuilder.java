/*
 * Builds the title row of the reader's more-settings panel. It inflates the layout, colours the
 * divider from the active skin, sets the fixed title and wires the close icon to hide the tertiary
 * settings view.
 */
package novel.reader.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.platform.skin.SkinHelper;

import app.reader.layout.ReaderActionItem;
import lx.ReaderBridge;

public class MoreSettingTitleBuilder extends ReaderActionItem {


    @Override
    public View createView(final Context context, ReaderBridge readerBridge, SettingBridgeProvider settingBridgeProvider) {
        // Inflated with no parent, so the root's layout attributes take effect only once the
        // caller adds the view to a parent.
        View view = LayoutInflater.from(context).inflate(R.layout.qk_novel_more_setting_title, null, false);
        View vDividingLine = view.findViewById(R.id.v_dividing_line);
        ImageView ivClose = view.findViewById(R.id.iv_more_setting_close);
        TextView tvMoreSetting = view.findViewById(R.id.tv_more_setting);
        // The colour is read from the skin context's resources, not from the plain context, so the
        // divider follows the active skin.
        vDividingLine.setBackgroundColor(SkinHelper.getSkinContext(context).getResources().getColor(R.color.R_CO_30));
        tvMoreSetting.setText("更多设置");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing assumes the provider is a GarreMexView. With no provider the tap
                // does nothing.
                if (settingBridgeProvider != null) {
                    ((GarreMexView)settingBridgeProvider).hideTertiaryViewAnimated();
                }
            }
        });
        return view;
    }
}

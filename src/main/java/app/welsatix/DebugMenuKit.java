/*
 * Supplies a debug entry for a developer tool panel, with name and icon resources, category 0 and
 * no startup work. A click first detaches the tool panel and then posts the message that opens the
 * next debug menu.
 */
package app.welsatix;

import android.content.Context;

import com.bririlin.browser.R;
import com.uc.utest.pikachukit.kit.IKit;
import com.uc.utest.pikachukit.ui.base.KitViewManager;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

public class DebugMenuKit implements IKit {
    @Override
    public int getName() {
        return R.string.developer_option_window_title_debug;
    }

    @Override
    public int getIcon() {
        return R.drawable.pkc_sys_info;
    }

    @Override
    public void onAppInit(Context context) {

    }

    @Override
    public void onClick(Context context) {
        KitViewManager.getInstance().detachToolPanel();
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_DEBUG_MODEL_NEXT_MENU, 0, 0, null);
    }

    @Override
    public int getCategory() {
        return 0;
    }
}

/*
 * Handles the reply to the navigation check sent when the 1002 item is clicked. A result of 1 or 2
 * counts as already added: navAdded is set, the icon switches to its added form and a toast
 * reports that the entry exists. Any other value sends MSG_ADD_NAVIGATION_WIDGET with five
 * parameters: a fixed string, the page address, an icon address, the add-widget callback and 0.
 * That callback then completes the flow.
 */
package com.alrivik.feature.readingcenter.home.ai;

import android.graphics.Color;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.norveza.platform.widgets.actionbar.ActionBarMenuItem;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.alrivik.ui.resource.ResourceUtil;

import messaging.MessageBus;

public class NovelAiWebActionBar$3 implements ValueCallback<Integer> {
    private static transient ISurgeon $surgeonFlag;
    final NovelAiWebActionBar actionBar;
    /**
     * Only passed on in the add request; it is never called here.
     */
    final ValueCallback addWidgetCallback;

    NovelAiWebActionBar$3(NovelAiWebActionBar bar, ValueCallback callback) {
        actionBar = bar;
        addWidgetCallback = callback;
    }

    @Override
    public void onReceiveValue(Integer value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, value});
            return;
        }
        // value is unboxed, so a null reply fails here before any state changes.
        NovelAiWebActionBar.setNavAdded(actionBar, value.intValue() == 1 || value.intValue() == 2);
        if (NovelAiWebActionBar.isNavAdded(actionBar)) {
            ActionBarMenuItem item = actionBar.findMenuItem(1002);
            if (item != null) {
                item.setIcon(ResourceUtil.getTintedDrawable("novel_actionbar_menu_added_nav.png", Color.parseColor("#FFFFFF"), 480));
                actionBar.updateMenuItem(item);
            }
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.novel_bookstore_message_add_nav_existed), Toast.LENGTH_SHORT);
        } else {
            Object[] params2 = new Object[5];
            params2[0] = "AI\u4e92\u52a8";
            params2[1] = "http://www.home.example?qk_biz=novel&qk_module=aipark";
            params2[2] = "https://files.example/file/1749124553368_2075076254_1483_ai_home_nav.png";
            params2[3] = addWidgetCallback;
            params2[4] = 0;
            MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0, params2);
        }
    }
}

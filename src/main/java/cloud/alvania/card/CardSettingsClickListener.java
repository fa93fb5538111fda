/*
 * Click handler that shows a short toast announcing the move to settings, then posts
 * MSG_SHOW_MAIN_SETTING on the shared MessageBus instance; unlike the other card listeners it
 * keeps no card reference.
 */
package cloud.alvania.card;

import android.view.View;
import android.widget.Toast;

import appcontext.AppContextHolder;

import com.bririlin.clouddrive.homepage.maintab.view.card.simple.CDSimpleShellCardView;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageBus;

public final class CardSettingsClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        int i = CDSimpleShellCardView.DEFAULT_INDEX;
        Toast.makeText(AppContextHolder.getContext(), "前往设置页面", Toast.LENGTH_SHORT).show();
        // The message carries only its id; no view or card data goes with it.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_MAIN_SETTING);
    }
}

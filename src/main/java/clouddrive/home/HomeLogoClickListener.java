/*
 * Posts MSG_SHOW_DEBUG_MODEL_NEXT_MENU on the shared MessageBus each time the view this listener
 * is set on is clicked; both integer arguments are zero and the payload is null.
 */
package clouddrive.home;

import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.head.HomeHeaderLogoView;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

public final class HomeLogoClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // static read; the value is not used
        int i = HomeHeaderLogoView.DEFAULT_VALUE;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DEBUG_MODEL_NEXT_MENU, 0, 0, null);
    }
}

/*
 * Forwards each click as MSG_SHOW_DEBUG_MODEL_NEXT_MENU to the shared MessageCenter, with both int
 * arguments zero and a null object. The clicked view itself is not used.
 */
package app.clouddrive.home;

import android.view.View;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

public final class HeaderLogoClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MessageCenter.getInstance().sendMessageWithArgs(MessageDef.MSG_SHOW_DEBUG_MODEL_NEXT_MENU, 0, 0, null);
    }
}

/*
 * Forwards each long press as MSG_SHOW_DEBUG_FLOAT_ENTRY to the shared MessageCenter. Returning
 * true marks the long click as consumed, so no ordinary click fires after it.
 */
package app.clouddrive.home;

import android.view.View;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

public final class HeaderLogoLongClickListener implements View.OnLongClickListener {
    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_DEBUG_FLOAT_ENTRY);
        return true;
    }
}

package launcher;

import com.ucweb.common.util.msg.MessageDef;
import com.ui.edittext.ContextMenuItem;
import com.ui.edittext.ContextMenuListener;

import messaging.MessageBus;

/**
 * Listener of the one-item "edit navigation" menu that a long press on a home navigation widget
 * shows: choosing the item opens the more-navigation page, where the widgets are edited.
 */
public class EditTextCallback implements ContextMenuListener {

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object userData) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_MORE_NAVI_WINDOW, 0, 0, false);
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public void onContextMenuHide() {
    }
}

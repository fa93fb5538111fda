/*
 * Links the notice dialog's opt-out checkbox to its noLongerNotice field. Each new selection is
 * passed to LordeRaNoticeDialog.setNoLongerNotice; nothing is saved at this point.
 */
package lordera.dialog;

import com.alrivik.ui.widget.TextCheckBox;

/**
 * "下次不再提示" 复选点击。点击后把勾选状态写到 dialog 内部字段。
 */
public final class NoRemindCheckListener implements TextCheckBox.OnSelectClickListener {

    public final LordeRaNoticeDialog dialog;

    public NoRemindCheckListener(LordeRaNoticeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelectClick(boolean selected) {
        LordeRaNoticeDialog.setNoLongerNotice(dialog, selected);
    }
}

/*
 * Gates a reader menu cell bind on VIP status: onBind reads checkVipStatus and feeds it to a new
 * BooleanConfirmClick, so onBooleanConfirm receives this cell and provider only when the check
 * returns true and a listener is set.
 */
package app.reader.listener;

import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import novel.member.VipStatusManager;
import reader.business.ReaderMenuListener;

public final class OpenDetailClick implements ReaderCell.OnCellBindListener {

    public final ReaderMenuListener listener;

    public OpenDetailClick(ReaderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBind(View view, ReaderCell cell, SettingBridgeProvider bridgeProvider) {
        new BooleanConfirmClick(listener, cell, bridgeProvider).onResult(
            VipStatusManager.getInstance().checkVipStatus()
        );
    }
}

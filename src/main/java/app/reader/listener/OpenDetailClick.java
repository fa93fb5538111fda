package app.reader.listener;

import android.view.View;

import app.reader.layout.ReaderCell;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.uc.application.novel.adapter.NovelSDKEngine;
import reader.business.ReaderMenuListener;

/**
 * Nothing reaches the listener here; BooleanConfirmClick forwards only a true VIP check result and
 * tolerates a null listener.
 */
public final class OpenDetailClick implements ReaderCell.OnCellBindListener {

    public final ReaderMenuListener listener;

    public OpenDetailClick(ReaderMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onBind(View view, ReaderCell cell, SettingBridgeProvider bridgeProvider) {
        NovelSDKEngine.getInstance().getVipService().checkVipStatus(
            new BooleanConfirmClick(listener, cell, bridgeProvider)
        );
    }
}

/*
 * Handles a click on a player tip by passing the tip's data map, wrapped as a JSONObject, to the
 * shared PlayerActivityBridge.
 */
package com.alrivik.feature.player.ui.view;

import android.view.View;

import com.alrivik.feature.player.activity.PlayerActivityBridge;
import com.alrivik.feature.video.cloudcms.bartips.TipsData;

import java.util.Map;

import org.json.JSONObject;

public final class PlayerTipsClickListener implements View.OnClickListener {
    public final TipsData tips;

    public PlayerTipsClickListener(TipsData tips) {
        this.tips = tips;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TipsData tipsData = this.tips;
        Map<String, Object> map = tipsData.data;
        // A tip without a data map makes the click do nothing.
        if (map != null) {
            PlayerActivityBridge.shared.onEntryClicked(new JSONObject(map));
        }
    }
}

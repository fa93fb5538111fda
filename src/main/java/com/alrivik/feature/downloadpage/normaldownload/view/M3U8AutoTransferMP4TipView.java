package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.Gravity;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import dimen.DimenUtil;

/**
 * The one-time bubble telling that downloaded m3u8 videos are turned into MP4 automatically.
 * The page places it and hides it after a while.
 */
public class M3U8AutoTransferMP4TipView extends TextView {

    public M3U8AutoTransferMP4TipView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setTextColor(ResourceUtil.getColor("default_maintext_white"));
        setPadding(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(8f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(8f));
        int radius = DimenUtil.dpToPx(8f);
        setBackground(ResourceUtil.createRoundedShape(radius, radius, radius, radius,
                ResourceUtil.getColor("default_purpleblue")));
        setText(ResourceUtil.getString(R.string.download_m3u8_auto_transfer_mp4));
    }
}

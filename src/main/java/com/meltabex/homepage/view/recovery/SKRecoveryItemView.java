/*
 * Shows one recovery entry on the home screen, inflated from a layout into this LinearLayout: a
 * thumbnail, the record's time and its image count. bindData fills these views from a
 * CameraRecordInfo. It also sets two click handlers that pass that same info object to the
 * AssetActionListener given through setListener.
 */
package com.meltabex.homepage.view.recovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.meltabex.homepage.view.main.asset.SKAssetItemView;
import com.meltabex.ui.SKRoundCornerImageView;

import app.home.main.AssetActionListener;

import recoverdb.TaskRequest;
import camerarecord.CameraRecord.CameraRecordInfo;

import bridge.BridgeRegistry;
import bridge.ImageLoader;

import util.DimenUtil;

public class SKRecoveryItemView extends LinearLayout {
    private final SKRoundCornerImageView image;

    private final TextView infoText, countText;
    private final View exportView;
    private final ImageView closeButton;

    public SKRecoveryItemView(Context context) {
        super(context);
        View root = LayoutInflater.from(context)
                .inflate(R.layout.layout_sk_home_camera_recovery, this);
        image = root.findViewById(R.id.sk_home_asset_recovery_image);
        // Both corner radii are 4dp, converted to pixels for the current screen density.
        image.setRadius(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4));
        TextView title = root.findViewById(R.id.sk_home_asset_recovery_title);
        infoText = root.findViewById(R.id.sk_home_asset_recovery_info);
        exportView = root.findViewById(R.id.sk_home_asset_recovery_export);
        countText = root.findViewById(R.id.sk_recovery_item_count);
        closeButton = root.findViewById(R.id.iv_recovery_close);
    }

    private AssetActionListener listener;

    public void setListener(AssetActionListener listener) {
        this.listener = listener;
    }

    /**
     * 绑定数据
     */
    public void bindData(@NonNull final CameraRecordInfo info) {
        // A record with no images is skipped entirely, so the views keep whatever an earlier bind
        // set, or else the layout defaults.
        if (info.getAllImages() == null || info.getAllImages().isEmpty()) {
            return;
        }
        long time = info.getSession().getTimestamp();
        int count = info.getAllImages().size();
        countText.setText(String.valueOf(count));
        // The thumbnail loads only when a selected OCR request exists; otherwise the image view is
        // left untouched.
        TaskRequest request = info.getSelectedOcrItem();
        if (request != null) {
            String url = request.getUrl();
            BridgeRegistry.get(ImageLoader.class).loadImage(getContext(), url, image);
        }
        String timeStr = SKAssetItemView.formatTime(time);
        infoText.setText(timeStr);

        // Both handlers read the listener field at click time, not at bind time, so setListener
        // may be called before or after bindData. Rebinding replaces the earlier handlers.
        setOnClickListener((v) -> {
            listener.onAssetDeselected(info);
        });
        closeButton.setOnClickListener(v -> listener.onAssetSelected(info));
    }

}

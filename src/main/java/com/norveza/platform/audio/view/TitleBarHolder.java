/*
 * Builds the audio page title bar from audio_titlebar_layout and exposes setters for its back,
 * download and destroy zones and its two read-mode labels. The view is inflated without being
 * attached, so the caller has to add getView() to a parent. The two labels act as a toggle shown
 * only through text color. The click listeners swap both colors when ClickUtils.isClickAllowed
 * permits, while the setSelected methods recolor only one label.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;

/**
 * 音频播放页 标题
 */
public class TitleBarHolder {
    private final View titleBarView;
    private final ImageView backIcon;
    private TextView smartReadText;
    private TextView liveReadText;
    private int smartReadColor;
    /**
     * smartReadColor (opaque white) serves as the selected color and liveReadColor (white with
     * alpha 0x23, mostly transparent) as the unselected one, for both labels.
     */
    private int liveReadColor;

    public TitleBarHolder(Context context, ViewGroup parent){
        titleBarView = LayoutInflater.from(context)
            .inflate(R.layout.audio_titlebar_layout, parent, false);
        backIcon = (ImageView)titleBarView.findViewById(R.id.listen_page_back);
        smartReadText = (TextView)titleBarView.findViewById(R.id.smart_read);
        liveReadText = (TextView)titleBarView.findViewById(R.id.live_read);
        smartReadColor = Color.parseColor("#FFFFFF");
        liveReadColor = Color.parseColor("#23FFFFFF");
        // The initial state shows smart read selected and live read unselected.
        smartReadText.setTextColor(smartReadColor);
        liveReadText.setTextColor(liveReadColor);
    }

    public void setBackIconVisible(boolean visible) {
        if (backIcon != null) {
            // The image is reset on every call, not only when showing the icon.
            backIcon.setImageResource(R.drawable.new_listen_back_icon);
            backIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public View getView(){
        return titleBarView;
    }

    public void setDestroyZoneVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        titleBarView.findViewById(R.id.listen_page_destroy_zone).setVisibility(visibility);
    }

    public void setLiveReadSelected(boolean selected){
        // Changes only this label, so the caller must keep the two labels consistent; the click
        // listeners below update both.
        int selectedColor = selected ? smartReadColor : liveReadColor;
        liveReadText.setTextColor(selectedColor);
    }

    public void setReadTextsClickable(boolean clickable){
        // Only clickability changes; any listeners set earlier stay attached.
        liveReadText.setClickable(clickable);
        smartReadText.setClickable(clickable);
    }

    public void setBackClickListener(View.OnClickListener back){
        // The listener goes on the back zone view, not on backIcon, so setBackIconVisible(false)
        // does not remove it.
        titleBarView.findViewById(R.id.listen_page_back_zone)
            .setOnClickListener(back);
    }

    public void setDestroyClickListener(View.OnClickListener destroy){
        titleBarView.findViewById(R.id.listen_page_destroy_zone)
            .setOnClickListener(destroy);
    }

    public void setDownloadClickListener(View.OnClickListener download){
        titleBarView.findViewById(R.id.listen_page_download_zone)
            .setOnClickListener(download);
    }

    // 允许点击时切换为实时朗读选中颜色并回调
    public void setLiveReadClickListener(final View.OnClickListener liveListener) {
        // When ClickUtils.isClickAllowed refuses a click, nothing changes and liveListener
        // is not called. The colors are swapped before the callback runs.
        View.OnClickListener listener = view -> {
            if (ClickUtils.isClickAllowed()) {
                liveReadText.setTextColor(smartReadColor);
                smartReadText.setTextColor(liveReadColor);
                liveListener.onClick(view);
            }
        };
        liveReadText.setOnClickListener(listener);
    }

    // 允许点击时切换为智能朗读选中颜色并回调
    public void setSmartReadClickListener(final View.OnClickListener smartListener) {
        View.OnClickListener listener = view -> {
            // Mirrors the live read listener: on an allowed click, smart read takes the selected
            // color and live read the unselected one before smartListener runs; a refused click
            // changes nothing.
            if (ClickUtils.isClickAllowed()) {
                smartReadText.setTextColor(smartReadColor);
                liveReadText.setTextColor(liveReadColor);
                smartListener.onClick(view);
            }
        };
        smartReadText.setOnClickListener(listener);
    }

    public void setSmartReadSelected(boolean selected) {
        int selectedColor = selected ? smartReadColor : liveReadColor;
        smartReadText.setTextColor(selectedColor);
    }

    public void setDownloadZoneVisible(boolean visible){
        int visibility = visible ? View.VISIBLE : View.GONE;
        titleBarView.findViewById(R.id.listen_page_download_zone).setVisibility(visibility);
    }

    public void setAudioBookToAlbumVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        titleBarView.findViewById(R.id.live_audio_book_to_album).setVisibility(visibility);
    }
}

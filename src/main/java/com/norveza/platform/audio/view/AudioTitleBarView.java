/*
 * Inflates the audio page's title bar and wraps its views so callers can toggle zones and handle
 * clicks without touching view ids. Two labels, live read and smart read, act as a two-way tab
 * whose selection is shown only by text color: the color in smartReadColor marks the selected
 * label and liveReadColor the other. The click setters wrap the caller's listener so the colors
 * swap before that listener runs. The inflated view is not attached to the parent, so the caller
 * must add getRootView() to a container itself.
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
import com.norveza.platform.audio.AudioUtils;

/**
 * Keeps no selection state of its own; the label colors are the only record of which read mode is
 * shown as selected.
 */
public class AudioTitleBarView {
    private final View rootView;
    private int liveReadColor; // 未选中时的文字颜色
    private final ImageView backIcon;
    private TextView liveReadText;
    private TextView smartReadText;
    private int smartReadColor; // 选中时的文字颜色

    public AudioTitleBarView(Context context, ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the caller must add
        // rootView to the hierarchy.
        rootView = LayoutInflater.from(context).inflate(R.layout.audio_titlebar_layout, parent, false);
        backIcon = rootView.findViewById(R.id.listen_page_back);
        smartReadText = rootView.findViewById(R.id.smart_read);
        liveReadText = rootView.findViewById(R.id.live_read);
        smartReadColor = Color.parseColor("#FFFFFF");
        liveReadColor = Color.parseColor("#23FFFFFF");
        // The smart read label starts out selected and the live read label unselected.
        smartReadText.setTextColor(smartReadColor);
        liveReadText.setTextColor(liveReadColor);
    }

    public void applyBackIcon(boolean addSelectedState) {
        if (backIcon != null) {
            backIcon.setImageResource(R.drawable.new_listen_back_icon);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * The destroy, download and back zones are found by id on every call rather than cached in
     * fields.
     */
    public void setDestroyZoneVisible(boolean visible) {
        rootView.findViewById(R.id.listen_page_destroy_zone).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Colors only the live read label, so a caller that wants the two labels to stay exclusive
     * must also call setSmartReadSelected with the opposite value.
     */
    public void setLiveReadSelected(boolean select) {
        int color;
        if (select) {
            color = smartReadColor;
        } else {
            color = liveReadColor;
        }
        liveReadText.setTextColor(color);
    }

    /**
     * Lets the caller lock both tabs at once, for example while a mode switch is in progress.
     */
    public void setReadTextsClickable(boolean clickable) {
        liveReadText.setClickable(clickable);
        smartReadText.setClickable(clickable);
    }

    public void setBackZoneClickListener(View.OnClickListener listener) {
        rootView.findViewById(R.id.listen_page_back_zone).setOnClickListener(listener);
    }

    public void setDestroyZoneClickListener(View.OnClickListener listener) {
        rootView.findViewById(R.id.listen_page_destroy_zone).setOnClickListener(listener);
    }

    public void setDownloadZoneClickListener(View.OnClickListener listener) {
        rootView.findViewById(R.id.listen_page_download_zone).setOnClickListener(listener);
    }

    /**
     * The wrapper does nothing unless AudioUtils.isNotDoubleTap() returns true; when it does, it
     * marks live read selected and smart read unselected, then forwards the original view to the
     * caller's listener.
     */
    public void setLiveReadClickListener(final View.OnClickListener listener) {
        liveReadText.setOnClickListener(v -> {
            if (AudioUtils.isNotDoubleTap()) {
                liveReadText.setTextColor(smartReadColor); //设置被选中的颜色
                smartReadText.setTextColor(liveReadColor);
                listener.onClick(v);
            }
        });
    }

    /**
     * Mirror of setLiveReadClickListener: smart read gets the selected color and live read the
     * unselected one before the caller's listener runs.
     */
    public void setSmartReadClickListener(final View.OnClickListener listener) {
        smartReadText.setOnClickListener(v -> {
            if (AudioUtils.isNotDoubleTap()) {
                smartReadText.setTextColor(smartReadColor); //设置被选中的颜色
                liveReadText.setTextColor(liveReadColor);
                listener.onClick(v);
            }
        });
    }

    /**
     * Colors only the smart read label, so it is meant to be paired with setLiveReadSelected.
     */
    public void setSmartReadSelected(boolean select) {
        int color;
        if (select) {
            color = smartReadColor;
        } else {
            color = liveReadColor;
        }
        smartReadText.setTextColor(color);
    }


    /**
     * GONE rather than INVISIBLE, so the hidden zone takes no space in the bar.
     */
    public void setDownloadZoneVisible(boolean visible) {
        View rootView = this.rootView;
        if (visible) {
            rootView.findViewById(R.id.listen_page_download_zone).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.listen_page_download_zone).setVisibility(View.GONE);
        }
    }

    public void setAudioBookToAlbumVisible(boolean visible) {
        View rootView = this.rootView;
        if (visible) {
            rootView.findViewById(R.id.live_audio_book_to_album).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.live_audio_book_to_album).setVisibility(View.GONE);
        }
    }
}

/*
 * A reader-page strip that shows an entry button for the first card of a video container and stays
 * hidden until such data arrives. The constructor inflates the layout on a skin-aware context,
 * wires the button click and paints its rounded background, and attach and detach register and
 * unregister the skin listener. setComicVideoInfo picks the card and toggles visibility. Each
 * hidden-to-visible change reports an exposure, and a click rewrites the card's scheme with a
 * fixed entry parameter before passing it to the VIP service and reporting the click.
 */
package com.uc.application.novel.comicvideo.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.network.URLUtil;

import java.util.regex.Pattern;

import app.zenrobex.ComicDramaStats;
import reader.business.ReaderBusinessController;
import b60.SkinAware;
import app.skin2.SkinUtils;
import util.DimenUtil;
import videolist.VideoCard;
import videolist.VideoCardContainer;

public class ComicVideoEntryView extends LinearLayout implements SkinAware, View.OnClickListener {

    private ReaderBusinessController host;
    private VideoCard comicVideoItem;
    private RelativeLayout entryButton;
    /**
     * Last visibility seen by onVisibilityChanged; it starts false, so the first change to VISIBLE
     * reports an exposure.
     */
    private boolean isVisibleToUser = false;

    public ComicVideoEntryView(ReaderBusinessController host) {
        super(SkinUtils.getSkinContext(host.getContext()));

        this.host = host;
        LayoutInflater.from(getContext()).inflate(R.layout.novel_comic_video_entry_view, this);
        entryButton = findViewById(R.id.novel_comic_video_btn);
        entryButton.setOnClickListener(this);
        // The view starts GONE, and only setComicVideoInfo with a non-empty container makes it
        // visible.
        setVisibility(View.GONE);
        applyButtonBackground();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before any card has been stored are ignored entirely, including the
        // click report.
        if (v == entryButton && comicVideoItem != null) {
            if (!TextUtils.isEmpty(comicVideoItem.getScheme())) {
                String scheme = comicVideoItem.getScheme();

                // strip any existing entry parameter
                if (scheme != null) {
                    // Quoting keeps the key literal inside the three regexes below.
                    String entryKey = Pattern.quote("entry");
                    scheme = scheme.replaceAll("&" + entryKey + "=[^&]*", "");
                    scheme = scheme.replaceAll("\\?" + entryKey + "=[^&]*&", "?");
                    scheme = scheme.replaceAll("\\?" + entryKey + "=[^&]*$", "");
                }
                //加上entry
                scheme = URLUtil.addParam(scheme, "entry", "read_regular", true);

                // The rewritten scheme is handed to the VIP service with a true flag; this is the
                // only place the rewritten value is used.
                NovelSDKEngine.getInstance().getVipService().setFlag(scheme, true);
            }

            // Reported for every click that has a card, even when the scheme was empty and the
            // rewrite was skipped.
            ComicDramaStats.reportClick(host, comicVideoItem);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE counts as shown; INVISIBLE and GONE are both treated as hidden, so swapping
        // between those two reports nothing.
        boolean isVisibleToUser = visibility == VISIBLE;

        if (isVisibleToUser != this.isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;

            if (this.isVisibleToUser) {
                ComicDramaStats.reportExposure(host, comicVideoItem);
            }
        }
    }

    public void setComicVideoInfo(VideoCardContainer data) {
        if (data != null && data.hasItems()) {
            // Only the first item is used, and it is cast to VideoCard; the else branch hides the
            // view but keeps the previously stored card.
            comicVideoItem = (VideoCard) data.getItems().get(0);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void applyButtonBackground() {
        // The night or day colour is chosen from the skin at call time, with a 100dp corner
        // radius.
        boolean nightMode = SkinUtils.isNightSkin(getContext());
        entryButton.setBackground(new RoundRectDrawable(
                DimenUtil.dpToPx(100.0F),
                getResources().getColor(nightMode ? R.color.night_R_CO_7 : R.color.R_CO_7)
        ));
    }
}

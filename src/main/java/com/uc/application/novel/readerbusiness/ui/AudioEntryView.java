/*
 * The listen-to-book entry in the reader: a rounded audio button plus a speaker tip, both of which
 * launch the audio book and report a click. refreshVisibility decides whether to show it. When
 * audio is enabled, the entry hides if the player already holds the current book, matched by
 * offline file path for short novels, by source book id for ordinary reading, or by book id in
 * cover or web-novel mode. Showing it reports an exposure and, under a remote switch, first exits
 * a player that is running the current book in cover mode. Skin changes repaint the button and the
 * tip dot.
 */
package com.uc.application.novel.readerbusiness.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.alrivik.ui.widget.RoundRectDrawable;

import novel.download.AudioBookLauncher;
import novel.reader.report.DalmeRiaReporter;
import reader.business.ReaderBusinessController;
import util.DimenUtil;

import app.skin2.SkinUtils;
import b60.SkinAware;
import locator.ServiceLocator;

public class AudioEntryView extends LinearLayout implements SkinAware, View.OnClickListener {
    private ReaderBusinessController readerContext;
    private RelativeLayout audioButton;
    private LinearLayout speakerTipLayout;
    private ImageView speakerTipPoint;
    /**
     * Read once per instance from the remote setting "cms_novel_fix_voice_book_start", which
     * defaults to "1", so the cover-mode exit in showEntry is active unless the setting returns
     * something else.
     */
    private final boolean isFixVoiceBookStart = TextUtils.equals("1", ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_fix_voice_book_start", "1"));

    public AudioEntryView(ReaderBusinessController readerBusinessController) {
        super(SkinUtils.getSkinContext(readerBusinessController.getContext()));
        this.readerContext = readerBusinessController;

        LayoutInflater.from(getContext())
                .inflate(R.layout.novel_tts_btn_view, this);

        // The tip starts hidden when the view is built.
        speakerTipLayout = findViewById(R.id.audio_speaker_tip_ll);
        if (speakerTipLayout != null) {
            speakerTipLayout.setVisibility(View.GONE);
        }
        audioButton = findViewById(R.id.novel_audio_btn);
        speakerTipPoint = findViewById(R.id.audio_speaker_tip_point);

        speakerTipLayout.setOnClickListener(this);
        audioButton.setOnClickListener(this);

        refreshTheme();
    }

    /**
     * Exits the player when it is playing the current book in cover mode, then shows the entry.
     */
    private void showEntry() {
        ReaderBusinessController readerContext = this.readerContext;
        if (isFixVoiceBookStart && readerContext != null && readerContext.isCoverMode()) {
            // Both ids must be non-null before comparing, because the player's id is the receiver
            // of equals.
            if (AudioManager2.getInstance().getBookId() != null && readerContext.getReadBookInfo() != null) {
                if (AudioManager2.getInstance().getBookId().equals(readerContext.getReadBookInfo().getBookId())) {
                    AudioManager2.exitPlayer();
                }
            }
        }

        setVisibility(VISIBLE);
        // An exposure is reported on every show, including repeated refreshVisibility calls while
        // the entry is already visible.
        DalmeRiaReporter.reportListenBubbleExpose(readerContext.getReadBookInfo());
    }

    public void refreshVisibility() {
        // When audio is disabled the entry is always shown; otherwise it is hidden only when the
        // player's book tag matches the current book.
        if (TtsSpeakerHelper.isAudioEnabled()) {
            PlayerData data = AudioManager2.getInstance().getPlayerData();
            ReaderBusinessController readerContext = this.readerContext;
            QuavaNex quavaNex = readerContext.getBook();
            boolean equal = false;
            // With no player data or no book loaded, equal stays false and the entry is shown.
            if (data != null && quavaNex != null) {
                String bookTag = data.getBookTag();
                // Example: in cover mode the tag is compared with getBookId; in normal mode a
                // short novel compares its offline file path and any other book compares its
                // source book id.
                if (!readerContext.isCoverMode() && !readerContext.isWebNovelMode()) {
                    if (readerContext.isShortNovel()) {
                        equal = TextUtils.equals(bookTag, quavaNex.getOfflineFilePath());
                    } else {
                        equal = TextUtils.equals(bookTag, quavaNex.getSourceBookId());
                    }
                } else {
                    equal = TextUtils.equals(bookTag, quavaNex.getBookId());
                }
            }
            if (equal) {
                setVisibility(GONE);
            } else {
                showEntry();
            }
        } else {
            showEntry();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        LinearLayout linearLayout = speakerTipLayout;
        ReaderBusinessController readerContext = this.readerContext;
        // The tip and the button trigger the same launch and report; clicks from any other view
        // are ignored.
        if (v == linearLayout) {
            AudioBookLauncher.launchAudioBook(readerContext);
            DalmeRiaReporter.reportListenBubbleClick(readerContext.getReadBookInfo());
        } else if (v == audioButton) {
            AudioBookLauncher.launchAudioBook(readerContext);
            DalmeRiaReporter.reportListenBubbleClick(readerContext.getReadBookInfo());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void refreshTheme() {
        boolean isNightSkin = SkinUtils.isNightSkin(getContext());
        // The night skin selects the night variant of the same colour for the button and of the
        // tip-dot drawable.
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(DimenUtil.dpToPx(100.0f), getResources().getColor(isNightSkin ? R.color.night_R_CO_31 : R.color.R_CO_31));
        audioButton.setBackground(roundRectDrawable);
        speakerTipPoint.setBackgroundResource(isNightSkin ? R.drawable.audio_speaker_tip_point_night : R.drawable.audio_speaker_tip_point);
    }
}

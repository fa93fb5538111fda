/*
 * A listen entry in the top-right of the reader: a tap launches the audio book for the controller
 * and reports the click with the book's source id. Its icon and text colour switch between day and
 * night variants, while the rounded 10 dp background keeps one colour in both skins. refreshTheme
 * runs in the constructor and again on each skin change while the view is attached.
 */
package com.uc.application.novel.readerbusiness.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceUtil;

import app.skin2.SkinUtils;
import b60.SkinAware;
import novel.download.AudioBookLauncher;
import novel.reader.report.DalmeRiaReporter;
import reader.business.ReaderBusinessController;
import util.DimenUtil;

public class ReaderHeaderTtsEntryView extends RelativeLayout implements View.OnClickListener, SkinAware {
    private final ImageView ttsIcon;
    private final TextView ttsText;
    private ReaderBusinessController readerContext;

    public ReaderHeaderTtsEntryView(ReaderBusinessController readerBusinessController) {
        super(SkinUtils.getSkinContext(readerBusinessController.getContext()));
        this.readerContext = readerBusinessController;

        // Inflated with the controller's context rather than the skin context given to super.
        LayoutInflater.from(readerBusinessController.getContext())
                .inflate(R.layout.novel_reader_right_top_audio_entry, this);
        ttsIcon = findViewById(R.id.audio_entry_icon);
        ttsText = findViewById(R.id.audio_entry_text);

        setOnClickListener(this);

        refreshTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(readerContext.getContext(), this);
    }

    @Override
    public void onClick(View v) {

        ReaderBusinessController readerContext = this.readerContext;
        AudioBookLauncher.launchAudioBook(readerContext);
        // The launch comes before the report, and the report reads getBook() directly, so a book
        // must be loaded.
        DalmeRiaReporter.reportTopMenuListenClick(readerContext.getBook().getSourceBookId());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(readerContext.getContext(), this);
    }

    @Override
    public void refreshTheme() {
        int drawable = SkinUtils.isNightSkin(getContext()) ? R.drawable.novel_tts_icon_night : R.drawable.novel_tts_icon;
        ttsIcon.setImageResource(drawable);
        // Text colours are fixed literals chosen by the night-skin check, not skin resources.
        int textColor = Color.parseColor(SkinUtils.isNightSkin(getContext()) ? "#555555" : "#666666");
        ttsText.setTextColor(textColor);

        // Unlike the icon and text, the background colour is the same in both skins.
        int bgColor = Color.parseColor("#0D000000");
        int dpValue = DimenUtil.dpToPx(10.0f);
        setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(dpValue, dpValue, dpValue, dpValue, bgColor));
    }
}

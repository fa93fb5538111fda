/*
 * Inflates a layout with a text and an icon, and turns a click anywhere on the view into a call to
 * DalmeRiaBusinessWindow.startAudioFromCurrent with the registered listener's window. Colors are
 * applied once in the constructor and again on each skin change, but only while attached, because
 * the skin listener is registered on attach and removed on detach.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.skin2.SkinUtils;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;

import reader.business.AudioFromCurrentCallback;

/**
 * Clickable view that calls DalmeRiaBusinessWindow.startAudioFromCurrent; its background, text
 * color and icon follow night mode.
 */
public class ReaderAudioFromCurrentView extends LinearLayout implements View.OnClickListener, SkinAware {
    private TextView textView;
    private ImageView iconView;
    private AudioFromCurrentListener listener;

    public ReaderAudioFromCurrentView(@NonNull Context context) {
        // Only this constructor wraps the context with SkinUtils.getSkinContext; the two-argument
        // one inflates with the context as given.
        this(SkinUtils.getSkinContext(context), null);
    }

    public ReaderAudioFromCurrentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_audio_from_current, this);
        textView = findViewById(R.id.reader_audit_from_current_text);
        iconView = findViewById(R.id.reader_audit_from_current_image);

        this.setOnClickListener(this);
        // Applied here so the view is themed before it is attached and starts getting skin
        // callbacks; it needs textView and iconView already found.
        this.onThemeChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View view) {
        // The click goes on only when ClickUtils.isFastClick() returns true; otherwise it is
        // dropped.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (listener != null){
            // Nothing happens until a listener is set, and the listener must be an
            // AudioFromCurrentCallback, whose window field is passed on; any other type makes the
            // cast throw.
            DalmeRiaBusinessWindow.startAudioFromCurrent(((AudioFromCurrentCallback) listener).window);
        }
    }

    @Override
    public void onSkinChanged() {
        this.onThemeChanged();
    }

    public void onThemeChanged() {
        // Night mode is read from the event service separately for each of the three settings.
        setBackgroundResource(NovelSDKEngine.getInstance().getEventService().isNightMode() ?  R.drawable.audio_from_current_night :R.drawable.audio_from_current);
        textView.setTextColor(Color.parseColor(NovelSDKEngine.getInstance().getEventService().isNightMode() ? "#888888" : "#ffffff"));
        iconView.setImageResource(NovelSDKEngine.getInstance().getEventService().isNightMode() ? R.drawable.audio_from_cuttent_icon_night : R.drawable.audio_from_cuttent_icon);
    }

    public void setReaderAudioFromCurrentListener(AudioFromCurrentListener listener) {
        this.listener = listener;
    }

    public interface AudioFromCurrentListener{
    }
}

/*
 * Abstract base for subtitle item rows: each constructor chains to the three-argument one, which
 * inflates the subclass layout into this view and then calls initViews. The portrait and
 * subtitle-info hooks are empty, so subclasses override only the ones they use.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

public abstract class VideoSubtitleBaseItemView extends ConstraintLayout {
    public VideoSubtitleBaseItemView(Context context) {
        this(context, null);
    }

    public VideoSubtitleBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSubtitleBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // This runs inside the superclass constructor, so the subclass's field initializers have
        // not run yet when getLayoutId and initViews are called; the default layout id 0 does not
        // name a layout, so subclasses must override it.
        inflater.inflate(getLayoutId(), this);
        initViews();
    }

    protected abstract void initViews();

    protected @LayoutRes
    int getLayoutId() {
        return 0;
    }

    protected void setScreenPortrait(final boolean isPortrait) {
    }

    protected void setSubtitleInfo(final VideoSubtitleInfo subtitleInfo) {
    }
}

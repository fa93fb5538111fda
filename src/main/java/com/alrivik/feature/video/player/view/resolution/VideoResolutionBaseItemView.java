/*
 * Base for resolution rows: the constructor inflates getLayoutId() into this view and then calls
 * initViews, so subclasses find their children there. Fields set in initViews must have no
 * initializers, because those run after this constructor and would overwrite them.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.feature.video.player.resolution.Resolution;

public abstract class VideoResolutionBaseItemView extends ConstraintLayout {

    public VideoResolutionBaseItemView(Context context) {
        this(context, null);
    }

    public VideoResolutionBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoResolutionBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(getLayoutId(),this);
        initViews();
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    protected abstract void initViews();

    /**
     * Does nothing by default; the adapter calls it on each bind with a non-null entry.
     */
    protected void setResolution(@NonNull Resolution resolution) {

    }
}

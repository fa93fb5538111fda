package com.norveza.platform.audio.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;

import audioplayer.FeedAdHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 有声书相关广告视图
 */
public class AudioRelAdContainerView extends FrameLayout implements View.OnClickListener  {

    private Context mContext;
    //界面
    private FrameLayout mAdContainer;

    private AtomicBoolean isAdShow = new AtomicBoolean(false);

    public AudioRelAdContainerView(Context context) {
        this(context, null);
    }

    public AudioRelAdContainerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRelAdContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.audio_bottom_ad_view, this);

        initView();
    }

    private void initView() {
        mAdContainer = findViewById(R.id.audio_ad_container_view);
    }

    public void setFeedAdHelper(FeedAdHelper adHelper) {

    }

    public void resetAdState() {
        isAdShow.set(false);
    }

    public void checkAdState() {
        isAdShow.get();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setAdView(ViewGroup container) {
        mAdContainer.removeAllViews();
        mAdContainer.addView(container);
    }
}

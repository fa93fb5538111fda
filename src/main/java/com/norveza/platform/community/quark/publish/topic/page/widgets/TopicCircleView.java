/*
 * Item view that shows the name of a circle. Once it gets a non-empty name, a tap on any part of
 * the view shows a fixed toast through the ToastService from ServiceLocator. It registers with
 * SkinHelper while attached to a window.
 */
package com.norveza.platform.community.quark.publish.topic.page.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import locator.ServiceLocator;

import service.ToastService;

import b60.SkinAware;

public class TopicCircleView extends ConstraintLayout implements SkinAware {

    private TextView nameView;

    public TopicCircleView(Context context) {
        super(context);
        initView();
    }

    public TopicCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Passing this as the inflate root makes the item layout the view's own children. nameView is
     * taken from that layout.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_publisher_topic_circle_item, this);
        nameView = view.findViewById(R.id.publisher_circle_name);
    }

    /**
     * A null or empty name returns early, leaving the earlier text and click handler unchanged. If
     * no non-empty name has been set yet, the view has no click handler at all. Each accepted call
     * replaces the previous handler.
     */
    public void setCircleName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        nameView.setText(name);
        // The toast service is looked up at tap time, not when the handler is set.
        setOnClickListener(v -> ServiceLocator.getService(ToastService.class).showToast("目前仅支持发布圈内话题"));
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
    public void applySkin() {

    }
}

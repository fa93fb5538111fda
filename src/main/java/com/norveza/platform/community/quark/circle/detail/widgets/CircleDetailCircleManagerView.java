/*
 * Shows a circle-manager entry whose text follows the current skin and whose badge dot signals
 * pending manager messages. The badge has two sources: refreshMessageCount asks
 * CircleDetailCircleManagerRepository for the circle's prompt list and takes the count of its
 * "circleFeedBack" entry, while onTopicStatusChanged pushes a count directly once the view is
 * registered with ListenerRegistry on attach. Both paths end in setMessageCount, which only
 * toggles visibility; the number itself is never displayed. Skin and topic listeners are held only
 * between attach and detach.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailCircleManagerInfo;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailCircleManagerRepository;
import com.norveza.platform.community.quark.circle.detail.repository.CircleManagerPromptInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.List;

import listener.ListenerRegistry;
import b60.SkinAware;
import topic.view.TopicCallback;

public class CircleDetailCircleManagerView extends ConstraintLayout implements SkinAware, TopicCallback {

    private final TextView managerText;

    private final View badgeView;

    private final Context context;
    private CircleDetailCircleManagerRepository repository;

    public CircleDetailCircleManagerView(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailCircleManagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDetailCircleManagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.qk_novel_menu_circle_manager_message_item, this);
        managerText = rootView.findViewById(R.id.tv_circle_manager);
        badgeView = rootView.findViewById(R.id.view_badge);

        // applySkin reads managerText and badgeView, so it must follow the findViewById calls;
        // setMessageCount(0) then hides the badge until a real count arrives.
        applySkin();
        setMessageCount(0);
        repository = new CircleDetailCircleManagerRepository();
    }

    @Override
    public void onTopicStatusChanged(String s, int i) {
        // The string argument is ignored and the int is taken as the message count, e.g. 4 shows
        // the badge and 0 hides it.
        setMessageCount(i);
    }

    public void refreshMessageCount(String circleId) {
        // The id is stored on the shared repository before loading, so each call replaces the
        // circle used by later loads.
        repository.setCircleId(circleId);
        repository.loadManagerInfo(new CircleDetailCircleManagerRepository.ManagerInfoCallback() {
            @Override
            public void onManagerInfo(@NonNull CircleDetailCircleManagerInfo circleDetailCircleManagerInfo) {
                if (circleDetailCircleManagerInfo != null) {
                    List<CircleManagerPromptInfo> promptList = circleDetailCircleManagerInfo.getPromptInfo();
                    if (promptList != null && !promptList.isEmpty()) {
                        // Only the first entry keyed "circleFeedBack" counts: for [{key "x", num
                        // 5}, {key "circleFeedBack", num 2}] the badge gets 2 and is shown. With
                        // no such entry, or an empty or null list, the badge keeps its previous
                        // state.
                        for (int i = 0; i < promptList.size(); i++) {
                            if (TextUtils.equals("circleFeedBack", promptList.get(i).getKey())) {
                                CircleManagerPromptInfo managerPromptInfo = promptList.get(i);
                                int num = managerPromptInfo.getNum();
                                setMessageCount(num);
                                break;
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ListenerRegistry.register(this);
        SkinHelper.registerSkinListener(getContext(), this);
        // Skin changes are not heard while detached, so the skin is reapplied on every attach to
        // catch up.
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerRegistry.unregister(this);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setMessageCount(int messageCount) {
        if (badgeView == null) {
            return;
        }
        // Zero and negative counts both hide the badge, e.g. -1 and 0 give GONE, while 1 gives
        // VISIBLE.
        if (messageCount <= 0) {
            badgeView.setVisibility(GONE);
        } else {
            badgeView.setVisibility(VISIBLE);
        }
    }

    public void setTextStyle(Typeface typeface) {
        managerText.setTypeface(typeface);
    }

    @Override
    public void applySkin() {
        final int textColor = SkinHelper.isNightMode(getContext()) ? getContext().getResources().getColor(R.color.CO1) : getContext().getResources().getColor(R.color.CO9);
        managerText.setTextColor(textColor);

        final int BG_COLOR = getContext().getResources().getColor(R.color.CO25);
        final int BORDER_SIZE = DensityUtils.dip2px(getContext(), 1);
        final int BORDER_COLOR = getContext().getResources().getColor(R.color.CO10);
        final int CORNER = DensityUtils.dip2px(getContext(), 7);
        // The badge is an oval filled with CO25 and outlined by a 1dp CO10 stroke.
        GradientDrawable drawable = SkinHelper.createStrokedDrawable(BORDER_COLOR, BORDER_SIZE, BG_COLOR, CORNER);
        drawable.setShape(GradientDrawable.OVAL);
        badgeView.setBackground(drawable);
    }
}

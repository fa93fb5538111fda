/*
 * One row of the vertical circle list: a cover image, a name, a description and, depending on the
 * scene style, nothing, the list join button, or a custom operation view. bindConfig must run
 * before bindCircle, because it sets the style, status cache and flags that bindCircle reads.
 * bindCircle fills the views, corrects the joined state from the status cache and binds the
 * button. It also registers a listener that keeps the description in step with later join changes,
 * and unbind releases those registrations.
 */
package com.norveza.platform.community.quark.circle.widgets.list.vertical;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.service.api.EventService;

import messaging.EventCenter;

import circle.CircleEnterStatusCacheHelper;
import circle.CircleEnterStatusListener;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.mine.MyCircleListOperationBtn;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.widgets.CircleListEnterBtn;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import java.util.HashMap;

import locator.ServiceLocator;

import b60.SkinAware;

/**
 * 圈子布局
 */
public class VerticalCircleItemView extends ConstraintLayout implements SkinAware {
    private ImageWidget coverView;
    private TextWidget nameView;
    private TextWidget descView;
    private CircleListEnterBtn enterBtn;
    /**
     * Replaced on each bindCircle, and unregistered before replacement and in unbind.
     */
    private CircleEnterStatusListener listener;
    private ViewGroup operationView;
    /**
     * Set only when style 2 comes with a tag; once set, it stays for later bindConfig calls.
     */
    private DataBindable operationBinder;

    private String coverUrl;
    /**
     * Taken from config.isClickable: true shows the member description, false the plain
     * description.
     */
    private boolean showMemberCount;
    private String pageTitle;
    /**
     * When true, list exposure reporting is skipped.
     */
    private boolean highlighted;

    /**
     * 圈子状态提供器
     */
    @Nullable
    private CircleEnterStatusCacheHelper statusCache;

    /**
     * 显示模式：0=仅纯内容，1=有按钮，2=有自定义操作按钮
     */
    private int enterMode = 0;

    public VerticalCircleItemView(Context context) {
        super(context);
        initView(context);
    }

    public VerticalCircleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VerticalCircleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qk_vertical_circle_item_view, this);
        coverView = (ImageWidget) findViewById(R.id.circle_cover_iv);
        nameView = (TextWidget) findViewById(R.id.circle_name_tv);
        descView = (TextWidget) findViewById(R.id.circle_dec_tv);
        enterBtn = (CircleListEnterBtn) findViewById(R.id.circle_add_btn);
        operationView = (ViewGroup) findViewById(R.id.circle_operation_view);
        coverView.setRadius(8);
        // Rows show the join button without its add icon.
        enterBtn.setShowAddIcon(false);
    }

    /**
     * 解除绑定
     */
    public void unbind() {
        // Undoes what the button's bind and this row's bindCircle registered, and clears the
        // button's page info so a reused row does not report under the previous page.
        final CircleListEnterBtn enterBtnCache = enterBtn;
        EventCenter.unregister(enterBtnCache);
        enterBtnCache.setOnClickListener(null);
        SkinHelper.unregisterSkinListener(enterBtnCache.getContext(), enterBtnCache);
        enterBtn.clearPageInfo();
        EventCenter.unregister(listener);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * 绑定单次场景配置
     */
    public void bindConfig(@NonNull Context context, @NonNull CircleItemConfig config) {
        // The getIconId, getColorId and getLabelId values become the cover's pixel width, height
        // and left margin; a null leaves the layout's value in place.
        if (config.getIconId() != null) {
            coverView.getLayoutParams().width = config.getIconId();
        }
        if (config.getColorId() != null) {
            coverView.getLayoutParams().height = config.getColorId();
        }
        if (config.getLabelId() != null) {
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            if (params instanceof MarginLayoutParams) {
                ((MarginLayoutParams) params).leftMargin = config.getLabelId();
            }
        }

        // Style 2 without a usable View binder falls back to style 0 by rewriting the config; a
        // null tag with no earlier binder ends up as style 0.
        if (config.getStyle() == 2) {
            if (config.getTag() != null) {
                // Built as a 34 dp square with 5 dp padding, which is 102 px and 15 px at density
                // 3.
                MyCircleListOperationBtn operationBindable = new MyCircleListOperationBtn(context);
                int iconSize = DensityUtils.dip2px(context, 34);
                operationBindable.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
                int padding = DensityUtils.dip2px(context, 5);
                operationBindable.setPadding(padding, padding, padding, padding);
                operationBinder = operationBindable;
            }

            // 自定义操作模式，置入布局
            DataBindable bindable = operationBinder;
            if (bindable instanceof View) {
                ViewGroup.LayoutParams lp = ((View) bindable).getLayoutParams();
                // Copies any existing size into FrameLayout params so the view can be centered in
                // operationView.
                FrameLayout.LayoutParams frameLP = lp != null ? new FrameLayout.LayoutParams(lp)
                        : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                frameLP.gravity = Gravity.CENTER;
                ((View) bindable).setLayoutParams(frameLP);
                operationView.addView((View) bindable);
            } else {
                config.setStyle(0);
            }
        }

        final int style = config.getStyle();
        enterMode = style;
        // Style 0 hides the operation area and style 1 shows the button; style 2 keeps the
        // layout's visibility.
        if (style == 0) {
            operationView.setVisibility(View.GONE);
        } else if (style == 1) {
            enterBtn.setVisibility(View.VISIBLE);
        }

        // The payload becomes the status cache; null turns off the correction in bindCircle.
        statusCache = config.getPayload();
        showMemberCount = config.isClickable();
        pageTitle = config.getTitle();
        highlighted = config.isHighlighted();
    }

    /**
     * 绑定动态场景数据
     */
    public void bindCircle(CircleInfo info, @Nullable VerticalCircleListWidget.TrackParams trackParams) {
        coverView.setDefaultDrawable(R.drawable.quark_defualt_logo_img);
        coverUrl = info.getCoverUrl();
        coverView.setImageUrl(coverUrl);
        nameView.setText(info.getName());

        if (showMemberCount) {
            descView.setText(info.getMemberDesc(getContext()));
        } else {
            descView.setText(info.getDescString(getContext()));
        }

        int enteredState = info.getEntered();

        // 如有外部状态，则需要修正
        if (statusCache != null) {
            // The cache wins over the item's own state. When they differ, the item is updated and
            // its member count moves by one: entered 0 with 10 members and a cached 1 gives
            // entered 1 and 11 members.
            Integer status = statusCache.getEnterStatus(info.getCircleId());
            if (status != null) {
                enteredState = status;
            }
            if (enteredState != info.getEntered()) {
                info.setEntered(enteredState);
                // 1 表示已加入
                if (enteredState == 1) {
                    info.setMemberNum(info.getMemberNum() + 1);
                } else {
                    info.setMemberNum(info.getMemberNum() - 1);
                }
            }
        }

        // The button is bound and given page info only in style 1.
        if (enterMode == 1) {
            enterBtn.bind(info.getCircleId(), enteredState);
            if (trackParams != null) {
                enterBtn.setPageInfo(trackParams.getTitle(), trackParams.getExtras());
            }
        }

        // 自定义操作按钮绑定数据
        if (operationBinder != null) {
            operationBinder.setData(info);
        }

        // Each bind replaces the previous listener, so a reused row stops updating an earlier
        // item.
        if (listener != null) {
            EventCenter.unregister(listener);
        }
        listener = new CircleEnterStatusListener() {
            @Override
            public void onCircleEnterStatusChanged(String circleId, int enterStatus) {
                // Ignores other circles and applies the same one-step member count change as the
                // cache correction, then rewrites the description.
                if (!TextUtils.equals(info.getCircleId(), circleId)) {
                    return;
                }
                if (enterStatus != info.getEntered()) {
                    info.setEntered(enterStatus);
                    if (enterStatus == 1) {
                        info.setMemberNum(info.getMemberNum() + 1);
                    } else {
                        info.setMemberNum(info.getMemberNum() - 1);
                    }
                    if (showMemberCount) {
                        descView.setText(info.getMemberDesc(getContext()));
                    } else {
                        descView.setText(info.getDescString(getContext()));
                    }
                }
            }
        };
        EventCenter.register(listener);
        SkinHelper.registerSkinListener(getContext(), this);

        // Exposure is reported at most once per CircleInfo object, because setExposed marks it
        // before the event is sent, and only with a non-empty page title.
        if (!highlighted) {
            final String title = pageTitle;
            if (!TextUtils.isEmpty(title) && !info.isExposed()) {
                info.setExposed(true);
                EventService eventService = ServiceLocator.get(EventService.class);
                HashMap<String, String> map = new HashMap<>();
                map.put("page_name", title);
                map.put("circle_id", info.getCircleId());
                eventService.trackExposure("page_circle_list", "page_circle_list", "page_circle_list_circle_expose", map);
            }
        }
    }

    @Override
    public void applySkin() {
        // Re-sets the default drawable and reloads the stored cover URL.
        coverView.setDefaultDrawable(R.drawable.quark_defualt_logo_img);
        coverView.setImageUrl(coverUrl);
    }

    /**
     * 组装自定义显示值
     */
    public interface DataBindable {
        /**
         * Called from bindCircle with each bound item.
         */
        void setData(CircleInfo circle);
    }
}

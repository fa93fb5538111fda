/*
 * Builds a rounded banner that tells the user other accounts were detected. It sends named events
 * through a LifecycleDispatcher: the close icon sends "closeMultiAccountDetectTip" with true, and
 * a tap on the banner itself sends "showMultiAccountDetectDialog" with the state given through
 * setData and records a statistic. Colours are set once in the constructor and change only when
 * refreshSkin is called again, because the view does not register for skin changes itself.
 */
package com.uc.application.novel.bookshelf.detector.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.NamedValue;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;
import bookshelf.stat.BookShelfStatHelper;

@SuppressLint("ViewConstructor")
public class MultiAccountDetectorTipView extends ConstraintLayout implements View.OnClickListener {

    private AccountDetectorState accountState;
    private TextView titleView, detectButton;
    private FrameLayout iconContainer;
    private ImageView closeButton;
    /**
     * Dispatcher for every event the banner sends; it may be null, and each send checks for that.
     */
    private final LifecycleDispatcher listener;

    public MultiAccountDetectorTipView(Context context, LifecycleDispatcher listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.novel_bookshelf_multi_account_detector_tip, this);
        // Keeps the banner at least 50dp tall whatever the inflated content needs.
        setMinHeight(DensityUtils.dip2px(context, 50f));

        this.iconContainer = findViewById(R.id.fl_icon);
        ImageView iconView = findViewById(R.id.iv_icon);
        this.titleView = findViewById(R.id.tv_title);
        this.detectButton = findViewById(R.id.tv_detect);
        this.closeButton = findViewById(R.id.iv_close);

        this.closeButton.setOnClickListener(this);
        setOnClickListener(this);

        refreshSkin();
    }

    @Override
    public void onClick(View view) {
        // Both the close icon and the banner are routed here, so views are told apart by identity.
        if (view == this.closeButton){
            if (this.listener != null){
                this.listener.dispatchEvent(new NamedValue<>("closeMultiAccountDetectTip", true));
            }
        }else if (view == this){
            // The event and the statistic go out only when ClickUtils.isFastClickView returns true
            // for this view.
            if (ClickUtils.isFastClickView(view)) {
                if (this.listener != null){
                    // Sends whatever state setData last stored, which is null if setData was never
                    // called.
                    this.listener.dispatchEvent(new NamedValue<>("showMultiAccountDetectDialog", this.accountState));
                }
                BookShelfStatHelper.reportAccountNoticeCheckClick();
            }
        }
    }

    public void setData(AccountDetectorState accountState){
        this.accountState = accountState;
    }

    public void refreshSkin(){
        // The banner, icon box and detect button share one 8dp radius on all four corners.
        int cornerRadius = DensityUtils.dip2px(getContext(), 8f);
        setBackgroundDrawable(DrawableUtils2.createSolidCornerDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, getContext().getResources().getColor(R.color.CO8)));
        this.iconContainer.setBackgroundDrawable(DrawableUtils2.createSolidCornerDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, getContext().getResources().getColor(R.color.CO9)));
        this.titleView.setTextColor(getContext().getResources().getColor(R.color.CO2));
        this.detectButton.setBackground(DrawableUtils2.createSolidCornerDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, getContext().getResources().getColor(R.color.CO10)));
        this.detectButton.setTextColor(getContext().getResources().getColor(R.color.CO25));
        this.closeButton.setColorFilter(getContext().getResources().getColor(R.color.CO2));
    }
}

/*
 * Renders the guide card. The constructor inflates the layout into this ConstraintLayout, looks up
 * the child views and colours them once through applySkin. While attached, the view is registered
 * as a skin listener with SkinHelper, and applySkin, which it implements for SkinAware, recolours
 * the background, texts and button for dark or light skin. setContent fills the texts from a
 * PublishSuccessGuide. A tap on the button is handed to PublishSuccessDialog through the dialog
 * held by the callback.
 */
package com.norveza.platform.community.quark.publish.guide.success.modifyuserinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b10.PublishCallbackAdapter;
import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

public class PublishSuccessGuideView extends ConstraintLayout implements SkinAware, View.OnClickListener {

    private TextView titleView;
    private TextView subTitleView;
    private TextView itemNameView;
    private ImageWidget imageView;

    private View bgView;
    private TextView contentView;
    private TextView buttonView;
    /**
     * Must be a PublishCallbackAdapter, because onClick casts it to that type. While it is null,
     * button taps do nothing.
     */
    private UiCallback uiCallback;

    public PublishSuccessGuideView(Context context) {
    	this(context, null, 0);
    }

    public PublishSuccessGuideView(Context context, AttributeSet attrs) {
    	this(context, attrs, 0);
    }

    public PublishSuccessGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
    	super(context, attrs, defStyleAttr);
        // Inflating with this view as root adds the layout's children directly, so the
        // findViewById calls below can find them. An id missing from the layout yields null, and
        // the calls that follow would then fail.
        LayoutInflater.from(context).inflate(R.layout.qk_publish_success_guide, this);

        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        itemNameView = findViewById(R.id.tv_desc);
        imageView = findViewById(R.id.iv_view);

        bgView = findViewById(R.id.view_bg);
        contentView = findViewById(R.id.tv_content);
        buttonView = findViewById(R.id.tv_button);

        // Fake bold thickens the title's strokes through its paint without switching to a bold
        // typeface.
        titleView.getPaint().setFakeBoldText(true);
        buttonView.setOnClickListener(this);

        // Colours are applied here once, before the view is attached, so it is styled even if no
        // skin change ever arrives.
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is undone in onDetachedFromWindow, so the listener lives only while
        // the view is attached.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // The click is handled only when ClickUtils.isFastClickView returns true for the view.
        if (ClickUtils.isFastClickView(v)) {
            if (v == buttonView) {
                if (uiCallback != null) {
                    // The cast requires the callback to be a PublishCallbackAdapter. Its dialog
                    // field is the PublishSuccessDialog that created this view.
                    PublishSuccessDialog.reportClickAndDismiss(((PublishCallbackAdapter) uiCallback).dialog);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setContent(PublishSuccessGuide content) {
        // A null guide is ignored, and the views keep their previous text.
        if (content == null) {
            return;
        }

        titleView.setText(content.getTitle());
        subTitleView.setText(content.getTipsPrefix());
        itemNameView.setText(content.getItemName());
        contentView.setText(content.getContent());
        buttonView.setText(content.getButtonText());
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void applySkin() {
        // Dark skin gets a solid round rectangle with 32dp on all four corners. Light skin gets a
        // gradient between two fixed colours with the same 32dp radius.
        if (SkinHelper.isDarkSkin(getContext())) {
            int bgColor = getContext().getResources().getColor(R.color.CO9);
            int radius = DensityUtils.dpToPx(getContext(), 32.0F);
            ShapeDrawable bgDrawable = SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius);
            setBackground(bgDrawable);
        } else {
            int leftColor = Color.parseColor("#F7EEFF");
            int rightColor = Color.parseColor("#EEFBFF");
            GradientDrawable drawable = SkinHelper.createLinearGradientDrawable(leftColor, rightColor);
            drawable.setCornerRadius(DensityUtils.dpToPx(getContext(), 32.0F));
            setBackground(drawable);
        }

        int titleColor = getContext().getResources().getColor(R.color.CO1);
        titleView.setTextColor(titleColor);

        int subTitleColor = getContext().getResources().getColor(R.color.CO2);
        subTitleView.setTextColor(subTitleColor);


        int itemNameColor = getContext().getResources().getColor(R.color.CO2);
        itemNameView.setTextColor(itemNameColor);

        int bgColor = getContext().getResources().getColor(R.color.CO9_1);
        // The first of the four radii is 0 and the other three are 32dp, so one corner of the
        // inner background stays square.
        ShapeDrawable bgByType = SkinHelper.createRoundRectDrawable(
                bgColor,
                0,
                DensityUtils.dpToPx(getContext(), 32.0F),
                DensityUtils.dpToPx(getContext(), 32.0F),
                DensityUtils.dpToPx(getContext(), 32.0F));
        bgView.setBackground(bgByType);

        int contentTextColor = getContext().getResources().getColor(R.color.CO1);
        contentView.setTextColor(contentTextColor);


        int buttonTextColor = getContext().getResources().getColor(R.color.CO25);
        buttonView.setTextColor(buttonTextColor);

        int buttonBgColor = getContext().getResources().getColor(R.color.CO10);
        // The button corners are 12dp on all four sides.
        int buttonBgRounder = DensityUtils.dpToPx(getContext(), 12.0F);
        ShapeDrawable buttonBgDrawable = SkinHelper.createRoundRectDrawable(
                buttonBgColor,
                buttonBgRounder,
                buttonBgRounder,
                buttonBgRounder,
                buttonBgRounder);
        buttonView.setBackground(buttonBgDrawable);

        // The illustration's address is fixed, and it is set again every time applySkin runs.
        imageView.setImageUrl("https://images.cdn.example/s/uae/g/62/novel/icon_common_publish_success_guide_view.png");
    }


    /**
     * An empty marker type. The only use of a callback in this view casts it to
     * PublishCallbackAdapter.
     */
    public interface UiCallback {

    }
}

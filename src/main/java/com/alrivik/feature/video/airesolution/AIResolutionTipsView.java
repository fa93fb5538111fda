/*
 * A dark full-screen guide with a picture, a bold action button, a close button and an optional
 * SVIP entry, laid out differently for portrait and landscape. The constructor inflates the layout
 * and keeps the picture's and button's layout params for later edits. It wires the given listener
 * to both the action button and the SVIP entry, while the close button gets its own
 * CloseClickListener. updateLayout() reads the orientation only when called, so it must run after
 * construction and again for the layout to follow a rotation. It picks the portrait or landscape
 * source from BannerChangeListener, scales it to fixed dp sizes, places the button and SVIP entry,
 * then sets the button's text and id and the entry's visibility.
 */
package com.alrivik.feature.video.airesolution;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import vipresource.ColorResources;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import textstyle.QcWebServiceLazyImpl;

import dimen.DimenUtils;

import bitmaputil.AiFullscreenDetectedResult;

import banner.BannerChangeListener;

public class AIResolutionTipsView extends FrameLayout {
    private ImageView imageView;
    private FrameLayout.LayoutParams imageLayoutParams;
    private TextView actionView;
    private FrameLayout.LayoutParams actionLayoutParams;
    private ImageView closeView;
    private TextView svipView;

    /**
     * Used to check orientation; updateLayout() casts it to Activity, so the view must be built
     * with an Activity context.
     */
    private Context context;
    /**
     * Target bitmap sizes for the guide picture in each orientation, converted to pixels once when
     * the view is built.
     */
    private int landscapeWidth = DimenUtils.dp(752.0F);
    private int landscapeHeight = DimenUtils.dp(315.0F);
    private int portraitWidth = DimenUtils.dp(321.0F);
    private int portraitHeight = DimenUtils.dp(397.0F);

    public AIResolutionTipsView(Context context, OnClickListener listener) {
        super(context);
        this.context = context;
        setBackgroundColor(0xEB000000);
        LayoutInflater.from(context).inflate(R.layout.ai_resolution_tips, this, true);
        imageView = this.findViewById(R.id.ai_resolution_img);
        // The inflated params objects are kept so updateLayout() can change their margins in place
        // instead of replacing them.
        imageLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        imageView.setOnTouchListener(new TouchBlockListener());
        actionView = this.findViewById(R.id.ai_resolution_action);
        actionLayoutParams = (FrameLayout.LayoutParams) actionView.getLayoutParams();
        actionView.setTypeface(Typeface.DEFAULT_BOLD);
        actionView.setOnClickListener(listener);
        closeView = this.findViewById(R.id.ai_resolution_close);
        closeView.setImageDrawable(ResourceUtil.getDrawable("ai_guide_close.png", 0xFFFFFFFF, 320));
        closeView.setOnClickListener(new CloseClickListener(this));
        svipView = this.findViewById(R.id.ai_resolution_panel_svip);
        // The shared listener receives the clicked view: the SVIP entry's id is fixed here, and
        // the action button's id is set by updateLayout().
        svipView.setId(ViewId.RESOLUTION_GUIDE_SVIP_ENTRY.getId());
        svipView.setText(ColorResources.getSvipText());
        svipView.setTextColor(0xFF693F16);
        QcWebServiceLazyImpl.setBold(svipView, true);
        Drawable drawable = ResourceUtil.getDrawable("video_vip_enter_arrow.png", 0xFFFFDB94, 320);
        // setCompoundDrawables needs explicit bounds: 16 dp wide, starting 1.5 dp down, so 16 -
        // 1.5 = 14.5 dp tall.
        drawable.setBounds(0, DimenUtils.dp(1.5f), DimenUtils.dp(16.0F), DimenUtils.dp(16.0F));
        svipView.setCompoundDrawables(null, null, drawable, null);
        svipView.setOnClickListener(listener);
    }

    /**
     * actionResId becomes the action button's view id, not its text; the text always comes from
     * BannerChangeListener.
     */
    public void updateLayout(int actionResId, boolean showSvip) {
        if (ScreenHelper.INSTANCE.isScreenPortrait((Activity) context)) {
            Bitmap bitmap = AiFullscreenDetectedResult.scaleBitmap(BannerChangeListener.getInstance().getPortraitSource(), portraitWidth, portraitHeight);
            imageView.setImageBitmap(bitmap);
            imageLayoutParams.bottomMargin = DimenUtils.dp(56.0F);
            actionLayoutParams.topMargin = DimenUtils.dp(204.0F);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dp(46.0F));
            layoutParams.gravity = Gravity.CENTER;
            // The entry's top margin follows the button's: 204 + 46 = 250 dp, 46 dp more than the
            // button's and equal to the entry's own height.
            layoutParams.topMargin = actionLayoutParams.topMargin + DimenUtils.dp(46.0F);
            svipView.setLayoutParams(layoutParams);
        } else {
            Bitmap bitmap = AiFullscreenDetectedResult.scaleBitmap(BannerChangeListener.getInstance().getLandscapeSource(), landscapeWidth, landscapeHeight);
            imageView.setImageBitmap(bitmap);
            imageLayoutParams.bottomMargin = 0;
            actionLayoutParams.topMargin = DimenUtils.dp(118.0F);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dp(46.0F));
            // In landscape the entry does not follow the button; it is pinned to the bottom-right
            // corner, 30 dp from the right and 20 dp from the bottom.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.rightMargin = DimenUtils.dp(30.0F);
            layoutParams.bottomMargin = DimenUtils.dp(20.0F);
            svipView.setLayoutParams(layoutParams);
        }
        actionView.setText(BannerChangeListener.getInstance().getActionText());
        actionView.setTextColor(0xFF693F16);
        // dp() already yields pixels, so the size is passed as COMPLEX_UNIT_PX to avoid scaling it
        // a second time.
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(14.0F));
        actionView.setId(actionResId);
        svipView.setVisibility(showSvip ? VISIBLE : GONE);
        invalidate();
    }

    public void setActionBackgroundDrawable(Drawable drawable) {
        actionView.setBackgroundDrawable(drawable);
    }

    /**
     * Replaces the 0xEB000000 fill set in the constructor.
     */
    public void setTipsBackgroundDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }
}

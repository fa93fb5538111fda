/*
 * Draws a rounded pill that holds a bold one-line title followed by either a credit count or an
 * arrow. bind fills the title and decides which of the two trailing views shows, while applyTheme
 * sets every color and background. The view registers for theme-change events only while attached.
 * It reapplies the theme on attach and whenever such an event arrives, so colors stay current even
 * if the theme switched while it was detached.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.event.EventBus;
import app.event.EventListener;

import com.talvovex.wellevex2.tab.common.WelleVex2CreditView;
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.NotificationDef;

import util.DimenUtil;

public class WelleVex2TemplateTextItemView extends FrameLayout implements EventListener {
    private LinearLayout container;
    private TextView titleView;
    private WelleVex2CreditView creditView;
    private ImageView arrowView;

    private String contentType;

    public WelleVex2TemplateTextItemView(Context context, String contentType) {
        super(context);
        this.contentType = contentType;

        // The inner row carries the stroke outline and padding of 10dp on the left and 12dp on the
        // right; the outer frame carries the filled rounded background.
        container = new LinearLayout(getContext());
        int padding10 = ResourceUtil.sInitState;
        padding10 = DimenUtil.dpToPx(10f);
        container.setPadding(padding10, 0, DimenUtil.dpToPx(12f), 0);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // Only the row's height is fixed, at 32dp; its width wraps the title, credit and arrow.
        addView(container, LayoutParams.WRAP_CONTENT, getDefaultHeight());
        
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setSingleLine();
        // Titles wider than 20 ems stay on one line and end in an ellipsis.
        titleView.setMaxEms(20);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPx(2f);
        container.addView(titleView, layoutParams);
        
        creditView = new WelleVex2CreditView(getContext());
        creditView.updateSizes(DimenUtil.dpToPx(12f), DimenUtil.dpToPx(11f), DimenUtil.dpToPx(2f));
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPx(4f);
        container.addView(creditView, layoutParams);
        
        arrowView = new ImageView(getContext());
        layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
        layoutParams.leftMargin = DimenUtil.dpToPx(4f);
        container.addView(arrowView, layoutParams);

        // While attached, theme change events reach onEvent, which reapplies every color.

        applyTheme();
    }
    
    private void applyTheme() {
        int padding4 = ResourceUtil.sInitState;
        padding4 = DimenUtil.dpToPx(10f);
        titleView.setTextColor(ResourceUtil.getColor("Default_Black100"));
        arrowView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_next_arrow_16, "Default_Black100"));
        // The fill uses a 10dp radius on all four corners.
        setBackground(ResourceUtil.createRoundRectDrawable(padding4, padding4, padding4, padding4, ResourceUtil.getColor("Panel_Bg_White")));
        
        int lineColor = ResourceUtil.getColor("Default_Black10");
        // Rounding up keeps the outline at least one pixel wide. At density 3, 0.5dp is 1.5px and
        // is drawn as 2px; at density 1, it is 0.5px and is drawn as 1px.
        container.setBackground(ResourceUtil.createStrokeDrawable(lineColor, (int) Math.ceil(ResourceUtil.convertDipToPixels(0.5f)), 0, padding4));
        
        creditView.applyTheme();
    }
    
    public static int getDefaultHeight() {
        int ez = ResourceUtil.sInitState;
        ez = DimenUtil.dpToPx(32f);
        return ez;
    }
    
    public void bind(WelleVex2TemplateData data, int position) {
        // Null data leaves the view showing whatever it was last bound with.
        if (data == null) {
            return;
        }
        titleView.setText(data.title);

        // Credit stays 0 unless the content type is ai_image and the template type is
        // PLAYFUL_VIDEO, both compared ignoring case; in that case the amount comes from the
        // credit manager's entry for that effect.
        long credit = 0;
        // 文生图特效：显示 XX 积分
        if ("ai_image".equalsIgnoreCase(contentType) && "PLAYFUL_VIDEO".equalsIgnoreCase(data.type)) {
            // 模板：技能类型、积分
            credit = ASCreditManager.INSTANCE.getConsumeAmount("txtImageToSpecialEffects");
        }
        creditView.setCreditValue(credit);
        // Exactly one trailing view shows: a positive credit replaces the arrow, while zero or a
        // negative amount shows the arrow and hides the credit.
        arrowView.setVisibility(credit > 0 ? GONE : VISIBLE);
        creditView.setVisibility(credit > 0 ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        // Reapplying here covers theme switches that happened while the view was detached and
        // received no events.
        applyTheme();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the superclass call means a detached view receives no theme events.
        EventBus.INSTANCE.unregister(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(@NonNull String event, @Nullable Object data) {
        // Only the theme-change event is handled; any other event name is ignored.
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(event)) {
            applyTheme();
        }
    }
}

/*
 * Shows a single theme-dependent icon, vertically centered, inside a FrameLayout. The image view's
 * height comes from WelleVex2Styles.getIconSize and its width wraps the drawable; adjustViewBounds
 * keeps the drawable's aspect ratio at that height. The constructor sets no drawable, so the view
 * stays blank until refreshIcon is called. It must be called again after a theme switch, because
 * nothing here listens for theme changes.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvovex.wellevex2.WelleVex2Styles;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.lookup.ActionHandler;

public class WelleVex2TemplateGoEditView extends FrameLayout {
    private ImageView imageView;
    private ActionHandler styleProvider;

    public WelleVex2TemplateGoEditView(Context context, ActionHandler styleProvider) {
        super(context);
        this.styleProvider = styleProvider;
        
        imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, WelleVex2Styles.getIconSize());
        
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, layoutParams);
    }
    
    public void refreshIcon() {
        boolean isLightTheme = ResourceUtil.isLightTheme();
        int iconId = isLightTheme ? R.drawable.as_ai_gen_go_edit_light : R.drawable.as_ai_gen_go_edit_dark;
        Drawable uc_icon = ResourceUtil.getDrawable(iconId);
        imageView.setImageDrawable(uc_icon);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}

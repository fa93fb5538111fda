/*
 * Vertical panel that offers two post types, pictext and digest. Each type has an icon, a
 * selection icon and a container view. The panel only inflates these views and exposes the
 * containers and selection icons through getters, so callers handle clicks and decide which
 * selection icon is shown. While the panel is attached it is registered with SkinHelper, and
 * applySkin tints all four icons with the same color resource.
 */
package com.norveza.platform.community.quark.publish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

public class PublishPostSwitcherLayout extends LinearLayout implements SkinAware {

    private ImageView pictextIcon;
    private ImageView digestIcon;
    private ImageView pictextSelectIcon;
    private ImageView digestSelectIcon;
    private View pictextLayout;
    private View digestLayout;

    public PublishPostSwitcherLayout(Context context) {
        super(context);
        initView(context);
    }

    public PublishPostSwitcherLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PublishPostSwitcherLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The orientation is set before inflating, so the layout's top-level children stack
     * vertically. View.inflate with this as root appends them to the panel.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.qk_publish_post_type_switch_dialog, this);
        pictextIcon = findViewById(R.id.pictext_icon);
        digestIcon = findViewById(R.id.digest_icon);
        pictextSelectIcon = findViewById(R.id.pictext_select_icon);
        digestSelectIcon = findViewById(R.id.digest_select_icon);
        pictextLayout = findViewById(R.id.pictext_layout);
        digestLayout = findViewById(R.id.digest_layout);
    }

    /**
     * The getters return the same instances found in initView. Callers attach click listeners to
     * them or change their visibility directly.
     */
    public View getDigestLayout() {
        return digestLayout;
    }

    public ImageView getDigestSelectIcon() {
        return digestSelectIcon;
    }

    public View getPictextLayout() {
        return pictextLayout;
    }

    public ImageView getPictextSelectIcon() {
        return pictextSelectIcon;
    }

    /**
     * applySkin is called right after registering, so the icons are tinted on first display
     * without waiting for a skin event. Each reattach tints them again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * setColorFilter replaces any earlier filter, so repeated skin changes do not stack tints.
     */
    @Override
    public void applySkin() {
        pictextIcon.setColorFilter(getResources().getColor(R.color.CO1));
        digestIcon.setColorFilter(getResources().getColor(R.color.CO1));
        pictextSelectIcon.setColorFilter(getResources().getColor(R.color.CO1));
        digestSelectIcon.setColorFilter(getResources().getColor(R.color.CO1));
    }
}

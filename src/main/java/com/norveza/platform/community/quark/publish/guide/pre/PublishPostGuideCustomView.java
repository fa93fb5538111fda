/*
 * A dialog content view that shows a title and a text taken from read tips, substitutes the book
 * name into the text, and has a close icon that dismisses its owning dialog. The owner inflates
 * it, calls setDialog so the close icon has a dialog to dismiss, and calls bindTips to fill the
 * texts and log an exposure event. Colors follow day or night mode: they are applied on attach and
 * on each skin change while the view is attached.
 */
package com.norveza.platform.community.quark.publish.guide.pre;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import appconfig.ConfigHelper;
import locator.ServiceLocator;
import b60.SkinAware;
import app.service.api.EventService;

public class PublishPostGuideCustomView extends ConstraintLayout implements SkinAware {


    private ImageView closeIcon;
    private TextWidget titleView;
    private TextWidget contentView;

    private final Context context;
    /**
     * Set through setDialog; while it is null, the close icon does nothing.
     */
    private PlatformDialog dialog;

    public PublishPostGuideCustomView(@NonNull Context context) {
        this(context, null);
    }

    public PublishPostGuideCustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishPostGuideCustomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflates the layout with this view as the parent, so the three lookups below find
        // children of this view.
        View.inflate(context, R.layout.qk_publish_post_guide_custom_view, this);
        closeIcon = findViewById(R.id.iv_close_icon);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
    }

    public void bindTips(PublishPostGuideReadTips tips, String bookName) {
        // The exposure is logged on every call, so binding twice logs it twice.
        ServiceLocator.getService(EventService.class).trackExposure(
                "page_main",
                "page_main",
                "page_main_quit_reader_go2post_wnd_expose",
                null
        );
        String title = tips.getTitle();
        // An empty or null title falls back to a fixed default title.
        if (TextUtils.isEmpty(title)) {
            title = "恭喜追完一本书籍";
        }
        titleView.setText(title);
        String text = tips.getText();
        // An empty or null text leaves the content view with whatever text it already has.
        if (!TextUtils.isEmpty(text)) {
            // Replaces each placeholder; for example, "Finished ${bookName}" with book X becomes
            // "Finished 《X》", and with no book name the placeholder is simply removed.
            if (text.contains("${bookName}")) {
                if (!TextUtils.isEmpty(bookName)) {
                    text = text.replace("${bookName}", "《" + bookName + "》");
                } else {
                    text = text.replace("${bookName}", "");
                }
            }
            contentView.setText(text);
        }
        // The listener reads the dialog field at click time, so setDialog may be called before or
        // after bindTips.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for skin changes while attached and applies the current theme at once, so a
        // view attached after a mode change still gets the current colors.
        SkinHelper.registerSkinListener(getContext(), this);
        refreshTheme();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters to pair with the registration made on attach.
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setDialog(PlatformDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void refreshTheme() {
        // Resets the icon image each time before the filter is applied.
        closeIcon.setImageResource(R.drawable.publish_post_guide_view_close);
        if (!ConfigHelper.isNightMode()) {
            // Multiplying by black zeroes the red, green and blue channels and adding black keeps
            // them at zero, so the icon becomes solid black with its alpha unchanged; the title
            // and content get a fixed dark text color.
            LightingColorFilter lightingColorFilter = new LightingColorFilter(Color.BLACK, Color.BLACK);
            closeIcon.setColorFilter(lightingColorFilter);
            titleView.setTextColor(Color.parseColor("#222222"));
            contentView.setTextColor(Color.parseColor("#222222"));
        } else {
            // Same multiply by black, but adding white turns each visible pixel of the icon white
            // for night mode.
            LightingColorFilter lightingColorFilter = new LightingColorFilter(Color.BLACK, Color.parseColor("#FFFFFF"));
            closeIcon.setColorFilter(lightingColorFilter);
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            contentView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }
}

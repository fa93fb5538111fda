/*
 * Shows a category description row made of an icon and text, and derives a tint from that icon
 * which reaches CategoryTabCallback through CategoryDescriptionImageCallback. When the template
 * config's new_style flag is true the template builds EmptyDescriptionView instead, which lays out
 * and shows nothing. In the regular view, binding a new data object posts the icon load to the
 * idle scheduler, separately obtains a bitmap for the same icon (or rasterises the default
 * drawable when there is no URL), runs palette extraction on it and sets the text.
 */
package com.norveza.platform.category.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.category.data.CategoryTagDescription;
import com.norveza.platform.framework.util.LogUtils2;
import com.norveza.platform.framework.util.PaletteUtil;
import com.norveza.platform.widgets.NetImageView;

import org.jetbrains.annotations.NotNull;

import app.service.api.ImageLoader;
import scheduler.IdleTaskScheduler;
import locator.ServiceLocator;
import attach.ViewAttachRegistry;

public class CategoryTagDescriptionTemplate extends BaseTemplate<TemplateContainerData<CategoryTagDescription>> {

    public static final String TEMPLATE_ID = "CategoryTagDescription";

    @NonNull
    @Override
    public Object getTemplateId() {
        return TEMPLATE_ID;
    }

    @NonNull
    @Override
    protected TemplateView onCreateTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
        // Read each time a view is created, so the flag decides which view class new rows get.
        if (getConfig().getBoolean("new_style", false)) {
            return new EmptyDescriptionView(inflater.getContext());
        }
        return new CategoryDescriptionView(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    public static class EmptyDescriptionView extends BaseTemplateView {

        public EmptyDescriptionView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {

        }

        @Override
        public void setContainer(TemplateContainer container) {

        }

        @Override
        public void setTemplateData(@NonNull @NotNull Object data, int position) {
            CategoryTagDescription description = (CategoryTagDescription) data;

        }
    }

    public static class CategoryDescriptionView extends BaseTemplateView {

        private NetImageView iconView;
        private TextView descView;

        /**
         * Last bound data object; setTemplateData compares against it by identity to skip
         * rebinding, and it carries the exposure flag.
         */
        private CategoryTagDescription.Data descData;

        public CategoryDescriptionView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            View rootView = LayoutInflater.from(context).inflate(R.layout.category_template_sub_desc, this, false);
            // Fixed row height of 78 dp, the same value CategoryDescriptionImageCallback sends
            // along with the colour.
            rootView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(78.0F)));
            iconView = rootView.findViewById(R.id.icon_iv);
            iconView.setDefaultImage(R.drawable.category_icon_default);
            descView = rootView.findViewById(R.id.desc_tv);

            addViewWithPadding(LayoutParams.MATCH_PARENT, rootView, 20,0,20,12);
        }

        @Override
        public void onExposed(int position) {
            super.onExposed(position);
            // Before any data is bound there is nothing to mark.
            if (descData == null) {
                return;
            }
            TemplateContainerData<CategoryTagDescription> containerData = getContainerData();
            // Marks the bound data only when container data is present; once set, later exposures
            // of the same object leave it unchanged.
            if (descData != null && !descData.hasExposed() && containerData != null) {
                descData.setHasExposed(true);
            }
        }

        @Override
        public void setTemplateData(Object data, int position) {
            CategoryTagDescription description = (CategoryTagDescription) data;
            // Data is applied when a different data object is bound. Rebinding the same object
            // changes neither the icon, the text nor the colour extraction.
            if (description.getData() != descData) {
                descData = description.getData();
                String iconUrl = descData.getIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    NetImageView imageView = iconView;
                    TemplateContainer container = getContainer();
                    // Posted to IdleTaskScheduler with the container, so the URL is applied later
                    // rather than during binding; the lambda captures a local copy of the view.
                    IdleTaskScheduler.getInstance().post(container, () -> imageView.setImageUrl(iconUrl));
                } else {
                    // Without a URL the default icon is shown at once, not deferred.
                    iconView.setImageResource(R.drawable.category_icon_default);
                }

                if (TextUtils.isEmpty(iconUrl)) {
                    Drawable drawable = getResources().getDrawable(R.drawable.category_icon_default);
                    Bitmap defaultBitmap = null;
                    // A BitmapDrawable with a bitmap is used directly; anything else is drawn into
                    // a new ARGB_8888 bitmap at its intrinsic size, or 1 by 1 when either
                    // intrinsic dimension is 0 or negative, as with -1 for drawables that report
                    // no size.
                    if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                        defaultBitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else {
                        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                            defaultBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        } else {
                            defaultBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                        }
                        Canvas canvas = new Canvas(defaultBitmap);

                        // Bounds must match the canvas so the drawable fills exactly the bitmap it
                        // is drawn into.
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                    }
                    if (defaultBitmap != null) {
                        // Same arguments as the network branch below; the fallback colour also
                        // matches the one CategoryDescriptionImageCallback substitutes for 0.
                        PaletteUtil.extractColor(defaultBitmap, true, 13560801, 2, new CategoryDescriptionImageCallback(this));
                    }
                } else {
                    // getOrNull is used, so with no ImageLoader registered the icon still shows
                    // through NetImageView but no colour is extracted.
                    ImageLoader imageLoader = ServiceLocator.getOrNull(ImageLoader.class);
                    if (imageLoader != null) {
                        try {
                            // Requests the same URL again from ImageLoader, this time for a bitmap
                            // to extract a colour from; a null bitmap means no extraction.
                            imageLoader.loadImage(getContext(), iconUrl, bitmap -> {
                                if (bitmap != null) {
                                    PaletteUtil.extractColor(bitmap, true, 13560801, 2, new CategoryDescriptionImageCallback(this));
                                }
                            });
                        } catch (Exception e) {
                            // A throwing loadImage call is logged, and binding continues with the
                            // text below.
                            LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e));
                        }
                    }
                }

                String desc = descData.getDesc();
                descView.setText(desc);

                // Colours are reapplied only when new data was bound, since this whole block is
                // skipped for the same object.
                onSkinUpdate();
            }
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();

            boolean isDarkMode = ViewAttachRegistry.isNightMode(getContext());
            // Night mode gives the row the CO9 colour; otherwise it is transparent.
            setBackgroundColor(isDarkMode ? getResources().getColor(R.color.CO9) : Color.TRANSPARENT);
            // descView stays null until createContentView has run, so a skin update before that
            // only sets the background.
            if (descView != null) {
                descView.setTextColor(getResources().getColor(R.color.CO1));
            }
        }
    }
}

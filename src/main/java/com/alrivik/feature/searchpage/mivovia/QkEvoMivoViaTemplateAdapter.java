/*
 * Feeds a horizontal RecyclerView of AI video templates, where each card shows a rounded preview
 * image under a gradient mask and either a title, a "more" tag or neither. The adapter owns the
 * template list: addTemplate moves a matching or newly added entry to the front, and binding sets
 * edge margins and a click handler before handing the item to the view holder. The holder sizes
 * the card from the item height, resolves each image path from a local file, a template or
 * resource directory or a network URL, and preloads it with Glide before displaying it. Every
 * asynchronous callback compares its template with the holder's current one, so a recycled holder
 * ignores results from an earlier bind.
 */
package com.alrivik.feature.searchpage.mivovia;

import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.feature.quamera.dialog.MellaZoStatHelper;
import com.alrivik.feature.quamera.tools.MellaZoFeatureSwitch;
import com.alrivik.feature.aipicvideo.MivoViaTemplateClickHandler;
import com.alrivik.feature.aipicvideo.MivoViaViewNew;
import com.alrivik.feature.searchpage.AnimatableImageView;
import com.alrivik.feature.searchpage.mellazo.MellaZoMaskDrawables;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.searchpage.cms.MivoViaConfig;
import com.alrivik.feature.searchpage.cms.MivoViaTemplateData;
import com.alrivik.feature.searchpage.cms.MivoViaTemplateManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;
import appcontext.AppContextHolder;
import listener.SafeClickListener;
import util.StringUtils2;
import util.DimenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QkEvoMivoViaTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Corner radius in pixels, converted from 9dp once at class load and applied to the rounded
     * frame and mask background of every holder.
     */
    private static final int CORNER_RADIUS;
    /**
     * Passed as the first argument of the exposure stat that bind records for each non-more item;
     * this class only reads it.
     */
    public boolean statsEnabled = false;
    /**
     * setTemplates stores the caller's list reference itself, so later changes made through either
     * side are shared; getItemCount treats a null list as empty.
     */
    private List<MivoViaTemplateData> templates = new ArrayList<>();
    private TemplateClickListener clickListener;
    /**
     * Written on each click from the holder's stored position and read back at once to fetch the
     * clicked template.
     */
    private int selectedIndex = 0;
    /**
     * Pixel height of every card; it is the layout height and the base of the width, so a height
     * left at zero gives zero-sized cards.
     */
    private int itemHeight;

    static {
        int densityDpi = ResourceUtil.sDensityDpi;
        DimenUtil.dpToPx(88.0f);
        CORNER_RADIUS = DimenUtil.dpToPx(9.0f);
    }

    public QkEvoMivoViaTemplateAdapter() {
        // Ids are the positions themselves (see getItemId), so an id follows a slot in the list,
        // not a particular template.
        setHasStableIds(true);
    }

    /**
     * Ignores input lacking a static or a dynamic image. Example: with [U, b, c], where U is
     * user-added, adding a new d gives [d, b, c] because U is dropped from the front; adding b
     * again removes the old b, then drops U, giving [b, c] with the new object in front.
     */
    public void addTemplate(MivoViaTemplateData templateData) {
        if (templateData == null
                || !StringUtils2.isNotEmpty(templateData.staticImage)
                || !StringUtils2.isNotEmpty(templateData.dynamicImage)) {
            return;
        }
        MellaZoTemplateData targetTemplate = null;
        for (MivoViaTemplateData template : this.templates) {
            // Only entries without a link URL can match, so linked entries are never replaced
            // here; the incoming templateId is dereferenced, so it must be non-null whenever the
            // list has entries.
            if (template != null && StringUtils2.isEmpty(template.linkUrl)
                    && templateData.templateId.equals(template.templateId)) {
                targetTemplate = template;
                break;
            }
        }
        if (targetTemplate != null) {
            this.templates.remove(targetTemplate);
        } else {
            // 新数据，设置 addByUser 为 true
            templateData.addByUser = true;
        }
        // Reuses the variable for the current front entry, so a user-added entry at the front is
        // replaced instead of being pushed back by the next addition.
        targetTemplate = this.templates.isEmpty() ? null : this.templates.get(0);
        if (targetTemplate != null && targetTemplate.addByUser) {
            this.templates.remove(0);
        }
        this.templates.add(0, templateData);
        // A full refresh is used because the removals and the insertion can shift several
        // positions at once.
        notifyDataSetChanged();
    }

    /**
     * Returns null when the list is null or the index is past its end.
     */
    public MivoViaTemplateData getTemplate(int index) {
        if (this.templates != null && this.templates.size() > index) {
            return this.templates.get(index);
        }
        return null;
    }

    // Called after an icon has been shown; does nothing by default.
    protected void notifyTemplatesChanged() {
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    /**
     * Does not notify the adapter, so the caller must trigger a refresh after replacing the list.
     */
    public void setTemplates(List<MivoViaTemplateData> templates) {
        this.templates = templates;
    }

    public void setClickListener(TemplateClickListener listener) {
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_page_ai_pic_feature_item, parent, false);
        // The holder is an inner class because it reads the adapter's list, stats flag and change
        // hook.
        return this.new ContentViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        // Binding is done in the overload with payloads.
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        MivoViaTemplateData template = null;
        // A position past the list end leaves template null, so bind returns early, but the click
        // listener is still installed.
        if (this.templates.size() > position) {
            template = this.templates.get(position);
        }
        if (payloads.isEmpty() || ((int) payloads.get(0)) != 1) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            int leftMargin, rightMargin;
            // With one item both flags are true, so it gets 20dp on both sides; middle items get 0
            // on the left and 8dp on the right, and bind later overwrites the width and height on
            // these same params.
            boolean isFirstItem = position == 0, isLastItem = position == this.templates.size() - 1;
            int densityDpi = ResourceUtil.sDensityDpi;
            if (isFirstItem) {
                leftMargin = DimenUtil.dpToPx(20.0f);
            } else {
                leftMargin = 0;
            }
            if (isLastItem) {
                rightMargin = DimenUtil.dpToPx(20.0f);
            } else {
                rightMargin = DimenUtil.dpToPx(8.0f);
            }
            layoutParams.leftMargin = leftMargin;
            layoutParams.rightMargin = rightMargin;
            contentViewHolder.itemView.setLayoutParams(layoutParams);
        }
        contentViewHolder.bind(position, template, this.itemHeight);
        // A new listener is created on every bind; it reads the holder's position field when
        // clicked, not the position captured here.
        contentViewHolder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // 点击后，设置 selectedIndex
                selectedIndex = contentViewHolder.position;
                if (clickListener != null) {
                    // The listener must be an MivoViaTemplateClickHandler, because the cast fails
                    // for any other implementation. The index comes from the holder's last bind,
                    // not from the adapter position.
                    MivoViaViewNew.handleTemplateClick(((MivoViaTemplateClickHandler) clickListener).videoView,
                            getTemplate(selectedIndex), selectedIndex);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return this.templates != null ? this.templates.size() : 0;
    }

    /**
     * Holds the views of one card and the template it last bound; its Glide callbacks compare
     * against that template to detect recycling.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView titleView;
        public AnimatableImageView iconView;
        public ImageView maskView;
        public LinearLayout moreLayout;
        /**
         * Set only when bind receives a non-null template, so it can lag behind the adapter
         * position after an empty bind.
         */
        public int position;
        /**
         * Compared by reference in every Glide callback; a mismatch means the holder was rebound,
         * and the result is dropped.
         */
        private MellaZoTemplateData boundTemplate;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.title_textView);
            // 标题
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1f));
            RoundedFrameLayout roundedFrameLayout = itemView.findViewById(R.id.icon_imageLayout);
            roundedFrameLayout.setRadius(CORNER_RADIUS);

            iconView = itemView.findViewById(R.id.icon_imageView);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));

            maskView = itemView.findViewById(R.id.mask_imageView);
            // The helper's rounded mask is flattened to square corners; its alpha is toggled
            // against the gradient image in bind and loadIcon.
            GradientDrawable maskGradientDrawable = MellaZoMaskDrawables.createMaskBackground(CORNER_RADIUS);
            maskGradientDrawable.setCornerRadius(0);
            maskView.setBackground(maskGradientDrawable);

            // The three colors are evenly spaced, so the top half stays fully transparent and the
            // bottom half fades into the mask end color.
            GradientDrawable bottomMaskGradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM
                    , new int[]{
                    0, 0, ResourceUtil.getColor(
                    "search_page_ai_pic_template_mask_end")
            });
            bottomMaskGradientDrawable.setShape(GradientDrawable.RECTANGLE);
            bottomMaskGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            maskView.setImageDrawable(bottomMaskGradientDrawable);

            moreLayout = itemView.findViewById(R.id.more_layout);
            ImageView moreIconImageView = itemView.findViewById(R.id.more_imageView);
            Drawable moreIconDrawable = ResourceUtil.getDrawable("search_page_ai_pic_template_tag_more_icon.png");
            moreIconImageView.setImageDrawable(moreIconDrawable);
            TextView moreTextView = this.itemView.findViewById(R.id.more_textView);
            moreTextView.setTextColor(ResourceUtil.getColor("White_Constant"));
        }

        /**
         * Chooses one of three layouts: a more item shows only the more tag, a linked item that is
         * not a same-style link shows nothing, and every other item shows the title text.
         */
        public void bind(int position, MivoViaTemplateData template, int height) {
            if (template == null) {
                return;
            }
            this.position = position;
            this.boundTemplate = template;
            if (template.isMoreItem) {
                this.moreLayout.setVisibility(View.VISIBLE);
                this.titleView.setVisibility(View.GONE);
            } else {
                if (StringUtils2.isNotEmpty(template.linkUrl)
                        && !MellaZoFeatureSwitch.isSameStyleLink(template.linkUrl)) {
                    this.moreLayout.setVisibility(View.GONE);
                    this.titleView.setVisibility(View.GONE);
                } else {
                    this.moreLayout.setVisibility(View.GONE);
                    this.titleView.setVisibility(View.VISIBLE);
                    this.titleView.setText("做同款");
                }
            }

            // Linked items are reported as "operation" and others as "template"; the index comes
            // from indexOf on the adapter list, not from the bound position.
            if (!template.isMoreItem) {
                MellaZoStatHelper.statTemplateExposure(statsEnabled
                        , template.templateId
                        , StringUtils2.isNotEmpty(template.linkUrl) ? "operation" : "template"
                        , templates.indexOf(template), "ai_video");
            }

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            int itemWidth = 0;
            // Example: height 150 gives width 100 for a more item and 200 otherwise; integer
            // division truncates, so height 100 gives 66 and 133.
            if (template.isMoreItem) {
                itemWidth = height * 2 / 3;
            } else {
                itemWidth = height * 4 / 3;
            }
            layoutParams.width = itemWidth;
            layoutParams.height = height;
            itemView.setLayoutParams(layoutParams);

            // Clears the old picture and shows the gradient image so a recycled card never
            // displays the previous template's icon while loading.
            iconView.setImageDrawable(null);
            maskView.getBackground().setAlpha(0);
            maskView.getDrawable().setAlpha(255);

            // A local icon path is loaded directly and bypasses both the preload step and the URL
            // resolution.
            if (StringUtils2.isNotEmpty(template.localIconPath)) {
                Drawable drawable = ResourceUtil.getDrawable(template.localIconPath);
                loadIcon("", drawable, itemWidth, height, null);
            } else {
                String staticImageUrl = null;
                // Resolution order for the static image: staticImagePath under the template
                // directory, then staticImage as a network URL, then staticImage under the
                // resource directory.
                if (StringUtils2.isNotEmpty(template.staticImagePath)) {
                    staticImageUrl = MivoViaTemplateManager.getInstance().getTemplateDirPath() + File.separator + template.staticImagePath;
                } else {
                    if (URLUtil.isNetworkUrl(template.staticImage)) {
                        staticImageUrl = template.staticImage;
                    } else {
                        staticImageUrl = MivoViaConfig.getInstance().getResourceDirPath() + File.separator + template.staticImage;
                    }
                }

                // Stays empty when the template has no dynamic image, which the checks below use
                // to skip loading it.
                String dynamicImageUrl = "";
                if (StringUtils2.isNotEmpty(template.dynamicImage)) {
                    if (URLUtil.isNetworkUrl(template.dynamicImage)) {
                        dynamicImageUrl = template.dynamicImage;
                    } else {
                        dynamicImageUrl = MivoViaConfig.getInstance().getResourceDirPath() + File.separator + template.dynamicImage;
                    }
                }

                if (StringUtils2.isNotEmpty(staticImageUrl)) {
                    String finalDynamicPath = dynamicImageUrl;
                    int defaultWidth = itemWidth;
                    // preloadImage runs this callback only from onLoadFailed, so the dynamic image
                    // is fetched only when the static one fails while the holder still shows this
                    // template; after a successful static load it stays.
                    preloadImage(staticImageUrl, template, height, itemWidth, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            if (StringUtils2.isNotEmpty(finalDynamicPath)) {
                                preloadImage(finalDynamicPath, template, height, defaultWidth, null);
                            }
                        }
                    });
                } else if (StringUtils2.isNotEmpty(dynamicImageUrl)) {
                    preloadImage(dynamicImageUrl, template, height, itemWidth, null);
                }
            }
        }

        /**
         * Fetches the image into Glide's cache without a target; on success it resizes the card to
         * the image's aspect ratio and then displays it through loadIcon, and on failure a more
         * item falls back to a bundled picture.
         */
        public void preloadImage(String url, MellaZoTemplateData template, int height, int defaultWidth, ValueCallback<Boolean> onLoadFinish) {
            Glide.with(AppContextHolder.getContext())
                    .load(url)
                    .addListener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            // A rebound holder ignores the failure completely, including the
                            // callback.
                            if (template != boundTemplate) {
                                return false;
                            }
                            // 查找对应的view，设置默认icon
                            if (template.isMoreItem) {
                                Drawable drawable = ResourceUtil.getDrawable("search_page_ai_pic_template_more.png");
                                loadIcon("", drawable, defaultWidth, height, null);
                            }
                            if (onLoadFinish != null) {
                                onLoadFinish.onReceiveValue(false);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            if (template != boundTemplate) {
                                return false;
                            }
                            Drawable drawable = (Drawable) resource;
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ContentViewHolder.this.itemView.getLayoutParams();
                            int actualWidth = 0;
                            // Example: a 300x200 image at height 150 gives ratio 1.5 and width
                            // 225; a drawable without intrinsic size keeps the width computed in
                            // bind.
                            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                                double screenWidth = drawable.getIntrinsicWidth(),
                                        screenHeight = drawable.getIntrinsicHeight();
                                double ratio = screenWidth / screenHeight;
                                actualWidth = (int) (height * ratio);

                                layoutParams.width = actualWidth;
                                layoutParams.height = height;
                                ContentViewHolder.this.itemView.setLayoutParams(layoutParams);
                            } else {
                                actualWidth = defaultWidth;
                            }
                            loadIcon(url, null, actualWidth, height, null);
                            return false;
                        }
                    }).preload();
        }

        /**
         * The model is the drawable when one is given, otherwise the URL; the request is sized to
         * exactly width by height.
         */
        private void loadIcon(String imageUrl, Drawable drawable, int width, int height, ValueCallback<Boolean> onLoadFinish) {
            Object model = drawable != null ? drawable : imageUrl;
            // Captured when the request starts so the result can be matched to the bind that asked
            // for it.
            final MellaZoTemplateData requestTemplate = boundTemplate;
            RequestBuilder<Drawable> builder = Glide.with(AppContextHolder.getContext()).load(model);
            builder.override(width, height).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (requestTemplate != boundTemplate) {
                        return;
                    }
                    // Animated drawables are stopped here, so the card shows a still image;
                    // nothing in this class starts them again.
                    if (resource instanceof Animatable) {
                        ((Animatable) resource).stop();
                    }
                    iconView.setImageDrawable(resource);
                    // Posting runs the change hook on a later pass of the main message loop, after
                    // the drawable has been set.
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyTemplatesChanged();
                        }
                    });
                    if (onLoadFinish != null) {
                        onLoadFinish.onReceiveValue(true);
                    }
                }
            });
            // The swap happens as soon as the request starts, not when it finishes: the mask
            // background becomes opaque and the gradient image is hidden.
            maskView.getBackground().setAlpha(255);
            maskView.getDrawable().setAlpha(0);
        }
    }

    /**
     * Declares no methods; it only types the click listener field.
     */
    public interface TemplateClickListener {
    }
}

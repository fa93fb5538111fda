/*
 * Shows image templates as a horizontal row of tiles in a RecyclerView, each with an optional
 * title or "more" badge, and sends template clicks on to a MellaZoViewNew. onBindViewHolder resets
 * the tile's layout, then ContentViewHolder.bind picks the label, logs an exposure stat and starts
 * the image loads. An image is first fetched through loadUrl only to read its size and resize the
 * tile, then shown through loadDrawable. A per-holder loadToken makes late results from an earlier
 * bind be ignored. addTemplate keeps one user-added template at the front of the shared templates
 * list.
 */
package com.alrivik.feature.searchpage.mellazo;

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
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.feature.quamera.dialog.MellaZoViewNew;
import com.alrivik.feature.quamera.dialog.AppendImportJob;
import com.alrivik.feature.quamera.dialog.MellaZoStatHelper;
import com.alrivik.feature.quamera.tools.MellaZoFeatureSwitch;
import com.alrivik.feature.searchpage.AnimatableImageView;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateManager;
import com.alrivik.feature.searchpage.cms.CmsConfig;
import com.alrivik.ui.resource.ResourceUtil;
import appcontext.AppContextHolder;
import util.StringUtils2;
import util.DimenUtil;
import listener.SafeClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import urlutil.StringCrypto;

public class QkEvoMellaZoTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Corner radius of 9dp in pixels, used by every tile's rounded icon frame and its mask
     * background.
     */
    private static final int cornerRadius;

    static {
        DimenUtil.dpToPx(88.0f);
        int height = DimenUtil.dpToPx(9.0f);
        cornerRadius = height;
    }

    /**
     * Only read on click, where it is cast to AppendImportJob, so any other implementation fails
     * there.
     */
    TemplateClickListener listener;
    /**
     * Holds one tile's views and its image-loading state; a holder is reused for other positions
     * as the list scrolls.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        /**
         * Adapter position from the last bind that had data; the click handler reads it at click
         * time.
         */
        public int position;

        public View rootView;
        public TextView titleView;
        public AnimatableImageView iconView;
        public ImageView maskView;

        public LinearLayout moreLayout;

        /**
         * Bumped on every bind; each Glide callback compares it with the value captured when its
         * request started, so a recycled holder never shows an image requested for an earlier
         * item.
         */
        private int loadToken;

        public ContentViewHolder(@NonNull View rootView) {
            super(rootView);
            this.rootView = rootView;

            titleView = rootView.findViewById(R.id.title_textView);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));

            RoundedFrameLayout iconImageLayout = rootView.findViewById(R.id.icon_imageLayout);
            iconImageLayout.setRadius(cornerRadius);

            iconView = rootView.findViewById(R.id.icon_imageView);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));

            maskView = rootView.findViewById(R.id.mask_imageView);
            // The round drawable gets its corner radius set to 0, so it fills the mask view as a
            // plain rectangle behind the gradient.
            GradientDrawable backgroundDrawable = (GradientDrawable) AccountSwitchAction.createRoundDrawable(cornerRadius);
            backgroundDrawable.setCornerRadius(0);
            maskView.setBackground(backgroundDrawable);

            // GradientDrawable spreads the three colors evenly, so the top half stays clear and
            // the lower half fades to the mask end color.
            GradientDrawable maskDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{
                            0x00000000, 0x00000000,
                            ResourceUtil.getColor("search_page_ai_pic_template_mask_end")
                    });
            maskDrawable.setShape(GradientDrawable.RECTANGLE);
            maskDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            maskView.setImageDrawable(maskDrawable);

            moreLayout = rootView.findViewById(R.id.more_layout);
            ImageView moreImageView = rootView.findViewById(R.id.more_imageView);
            moreImageView.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_pic_template_tag_more_icon.png"));
            TextView moreTextView = rootView.findViewById(R.id.more_textView);
            moreTextView.setTextColor(ResourceUtil.getColor("White_Constant"));
        }

        /**
         * Shows an image in iconView at w by h. A non-null placeHolder is loaded instead of url,
         * which lets the same path show a bundled drawable. On success it calls loadCallback with
         * true; it never reports failure.
         */
        private void loadDrawable(String url, Drawable placeHolder, final int w, final int h, final ValueCallback<Boolean> loadCallback) {
            Object model = placeHolder != null ? placeHolder : url;
            final int token = loadToken;
            Glide.with(AppContextHolder.getAppContext())
                    .load(model)
                    .priority(Priority.IMMEDIATE)
                    .override(w, h)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            // A newer bind has taken over this holder, so this result belongs to
                            // another item.
                            if (token != loadToken) {
                                return;
                            }
                            Drawable drawable = (Drawable) resource;
                            // Animated images are stopped so the tile shows a still first frame.
                            if (drawable instanceof Animatable) {
                                Animatable animatableImage = (Animatable) drawable;
                                animatableImage.stop();
                            }
                            iconView.setImageDrawable(drawable);
                            // refresh runs after the current frame, once the drawable is set;
                            // subclasses can override it.
                            iconView.post(new Runnable() {
                                @Override
                                public void run() {
                                    QkEvoMellaZoTemplateAdapter.this.refresh();
                                }
                            });
                            if (loadCallback != null) {
                                loadCallback.onReceiveValue(true);
                            }
                        }
                    });

            // Set when the request starts, not when it finishes: the solid background is shown and
            // the gradient hidden, the reverse of the state bind leaves.
            maskView.getBackground().setAlpha(255);
            maskView.getDrawable().setAlpha(0);
        }

        /**
         * Preloads url only to learn its size. Note the parameter order is h before w, unlike
         * loadDrawable. On success it widens the tile to the image's aspect ratio and hands the
         * display to loadDrawable; on failure it reports false at once.
         */
        private void loadUrl(String url, final MellaZoTemplateData picTemplateData, final int h, final int w, final ValueCallback<Boolean> loadCallback) {
            final int token = loadToken;
            Glide.with(AppContextHolder.getAppContext())
                    .load(url)
                    .priority(Priority.IMMEDIATE)
                    .addListener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            if (token != loadToken) {
                                return false;
                            }
                            // Only the "more" tile gets a fallback image; other tiles stay blank
                            // on failure.
                            if (picTemplateData.isMoreItem) {
                                Drawable placeHolder = ResourceUtil.getDrawable("search_page_ai_pic_template_more.png");
                                ContentViewHolder.this.loadDrawable(null, placeHolder, w, h, null);
                            }
                            if (loadCallback != null) {
                                loadCallback.onReceiveValue(false);
                            }
                            // Returning false lets Glide carry on with its normal handling of the
                            // request.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            if (token != loadToken) {
                                return false;
                            }
                            Drawable drawable = (Drawable) resource;
                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                            int targetWidth = w;
                            // Width follows the image ratio at the fixed height: an image of
                            // 300x450 with h = 240 gives ratio 0.667 and width 160. Without a
                            // usable size, the passed-in w is kept.
                            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                                double ratio = drawable.getIntrinsicWidth() / (double) drawable.getIntrinsicHeight();
                                int width = (int) (ratio * h);
                                targetWidth = width;
                                if (layoutParams.width != width) {
                                    layoutParams.width = targetWidth;
                                    layoutParams.height = h;
                                    rootView.setLayoutParams(layoutParams);
                                }
                            }
                            // loadCallback goes on to this call, so success is reported only when
                            // the image is actually shown.
                            ContentViewHolder.this.loadDrawable(url, null, targetWidth, h, loadCallback);
                            return false;
                        }
                    }).preload();
        }

        /**
         * Binds one template. Null data returns before position or loadToken change, so pending
         * loads for the previous item can still land.
         */
        public void bind(int i, MellaZoTemplateData picTemplateData, int itemHeight) {
            if (picTemplateData == null) {
                return;
            }
            position = i;
            // Marks every earlier request from this holder as stale.
            loadToken++;

            //判断是不是more
            boolean isMorePicTemplate = picTemplateData.isMoreItem;
            //设置图标和title
            if (isMorePicTemplate) {
                moreLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                //more
            } else if ((!StringUtils2.isNotEmpty(picTemplateData.linkUrl) && picTemplateData.imageExtData == null)
                    || MellaZoFeatureSwitch.isSameStyleUrl(picTemplateData.linkUrl)) {
                //做同款item图标和title
                moreLayout.setVisibility(View.GONE);
                // Reached when the template has neither linkUrl nor imageExtData, or when its link
                // passes isSameStyleUrl; the title reads "做同款".
                titleView.setVisibility(View.VISIBLE);
                titleView.setText("做同款");
            } else {
                //普通item，无图标和title，仅icon
                moreLayout.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
            }

            //数据埋点
            if (!isMorePicTemplate) {
                // The position is looked up by indexOf, so it is the first equal entry, or -1 if
                // data is not in templates.
                boolean hasSameStyleEntry = StringUtils2.isNotEmpty(picTemplateData.linkUrl) || picTemplateData.imageExtData != null;
                MellaZoStatHelper.statTemplateExpose(
                        enableAddTemplate,
                        picTemplateData.templateId,
                        hasSameStyleEntry ? "operation" : "template",
                        templates.indexOf(picTemplateData),
                        "ai_pic");
            }

            //设置宽度
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // Default tile is two-thirds as wide as tall, for example 240 high gives 160 wide,
            // until loadUrl's ratio resizing changes it.
            int width = itemHeight * 2 / 3;
            layoutParams.width = width;
            layoutParams.height = itemHeight;
            rootView.setLayoutParams(layoutParams);

            //设置icon
            iconView.setImageDrawable(null);
            // The gradient is shown and the solid background hidden while nothing is loaded.
            maskView.getBackground().setAlpha(0);
            maskView.getDrawable().setAlpha(255);

            // A bundled icon wins over every other image source and is shown without a size
            // lookup.
            if (StringUtils2.isNotEmpty(picTemplateData.localIconPath)) {
                //直接加载本地路径
                Drawable placeHolder = ResourceUtil.getDrawable(picTemplateData.localIconPath);
                loadDrawable(null, placeHolder, width, itemHeight, null);
            } else {
                //本地图
                String localImagePath = null;
                // templateImagePath is relative to the template manager's image pack folder.
                if (StringUtils2.isNotEmpty(picTemplateData.templateImagePath)) {
                    String path = MellaZoTemplateManager.getInstance().getImagePackPath();
                    localImagePath = path + File.separator + picTemplateData.templateImagePath;
                }
                String onlineUrl = null;
                // A network URL in image is kept for later; otherwise image is treated as a file
                // name in the CMS image folder, but only when no pack path was found.
                if (StringCrypto.isNetworkUrl(picTemplateData.image)) {
                    onlineUrl = picTemplateData.image;
                } else if (StringUtils2.isEmpty(localImagePath) && StringUtils2.isNotEmpty(picTemplateData.image)) {
                    localImagePath = CmsConfig.getInstance().getImageDirPath() + File.separator + picTemplateData.image;
                }

                //加载本地图
                if (StringUtils2.isNotEmpty(localImagePath)) {
                    final String url = onlineUrl;
                    // Local image first; the online URL is requested when the local step reports
                    // back, whether it failed or succeeded, so a fetched image can replace the
                    // local one.
                    ContentViewHolder.this.loadUrl(localImagePath, picTemplateData, itemHeight, width, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            if (StringUtils2.isNotEmpty(url)) {
                                //尝试加载在线图
                                ContentViewHolder.this.loadUrl(url, picTemplateData, itemHeight, width, null);
                            }
                        }
                    });
                } else if (StringUtils2.isNotEmpty(onlineUrl)) {
                    // No local file path, so the online image is loaded alone.
                    ContentViewHolder.this.loadUrl(onlineUrl, picTemplateData, itemHeight, width, null);
                }
            }
        }
    }

    /**
     * Shared with the caller by setTemplates and changed in place by addTemplate.
     */
    private List<MellaZoTemplateData> templates = new ArrayList<>();
    private int itemHeight;
    /**
     * Set on click and read straight back to pick the template passed to onTemplateClick.
     */
    private int selectedIndex = 0;
    public boolean enableAddTemplate = false;

    /**
     * Stable IDs here are just the positions, as getItemId shows.
     */
    public QkEvoMellaZoTemplateAdapter() {
        setHasStableIds(true);
    }

    /**
     * Keeps the caller's list as-is and does not notify; the caller has to trigger a refresh.
     */
    public void setTemplates(List<MellaZoTemplateData> templates) {
        this.templates = templates;
    }

    @Override
    public int getItemCount() {
        return this.templates != null ? this.templates.size() : 0;
    }

    @Override
    public long getItemId(int index) {
        // IDs equal positions, so an item gets a new ID whenever addTemplate shifts the list.
        return index;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int i) {
        // Binding is done in the overload that takes payloads
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i, @NotNull List list) {
        // All binding happens here, since this override replaces the default one that would
        // forward to the two-argument version.
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

        MellaZoTemplateData picTemplateData = null;
        // An index past the end leaves picTemplateData null, and bind then returns without
        // changes.
        if (this.templates.size() > i) {
            picTemplateData = this.templates.get(i);
        }

        // A first payload of 1 keeps the current layout params, so widths already set from image
        // ratios survive; anything else rebuilds them. The first payload is read as an Integer.
        if (list.isEmpty() || ((Integer) list.get(0)).intValue() != 1) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            // 20dp outer margin at both ends of the row and 8dp between tiles; for a single item
            // both margins are 20dp.
            layoutParams.leftMargin = (i == 0 ? DimenUtil.dpToPx(20.0f) : 0);
            layoutParams.rightMargin = (i == this.templates.size() - 1 ? DimenUtil.dpToPx(20.0f) : DimenUtil.dpToPx(8.0f));
            contentViewHolder.rootView.setLayoutParams(layoutParams);
        }

        // bind edits the same params object, so these margins stay while width and height are
        // replaced.
        contentViewHolder.bind(i, picTemplateData, itemHeight);

        //点击操作
        SafeClickListener safeClickListener = new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                //选择了模版
                int index = contentViewHolder.position;
                // A new listener is made on every bind; it reads position when clicked, not when
                // bound.
                QkEvoMellaZoTemplateAdapter.this.selectedIndex = index;
                //通知到listener
                if (QkEvoMellaZoTemplateAdapter.this.listener != null) {
                    TemplateClickListener clickListener = QkEvoMellaZoTemplateAdapter.this.listener;
                    QkEvoMellaZoTemplateAdapter adapter = QkEvoMellaZoTemplateAdapter.this;
                    MellaZoTemplateData template = adapter.getTemplate(adapter.selectedIndex);
                    QkEvoMellaZoTemplateAdapter currentAdapter = QkEvoMellaZoTemplateAdapter.this;
                    // Only works when the listener is an AppendImportJob, since the marker
                    // interface has no methods of its own.
                    MellaZoViewNew.onTemplateClick(((AppendImportJob) clickListener).mellaZoView, template, currentAdapter.selectedIndex);
                }
            }
        };
        contentViewHolder.rootView.setOnClickListener(safeClickListener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, so RecyclerView can add the view itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_ai_pic_feature_item, parent, false);
        ContentViewHolder contentHolder = new ContentViewHolder(rootView);
        return contentHolder;
    }

    /**
     * Puts a template at the front. Templates without an image are ignored. If one with the same
     * templateId and an empty linkUrl already exists, that entry is removed and the new object
     * takes the front without the addByUser mark; otherwise the new object is marked addByUser.
     */
    public void addTemplate(MellaZoTemplateData picTemplateData) {
        if (picTemplateData != null && StringUtils2.isNotEmpty(picTemplateData.image)) {
            //判断是否已经存在相同的数据项
            MellaZoTemplateData targetTemplate = null;
            for (MellaZoTemplateData template : templates) {
                // Entries with a linkUrl never count as duplicates, even with a matching
                // templateId.
                if (template != null && StringUtils2.isEmpty(template.linkUrl) && template.templateId != null && template.templateId.equals(picTemplateData.templateId)) {
                    targetTemplate = template;
                    break;
                }
            }
            if (targetTemplate != null) {
                //移除出来，再插入到第一个
                templates.remove(targetTemplate);
            } else {
                //新的，标记是自添加
                picTemplateData.addByUser = true;
            }
            // Keeps at most one user-added slot at the front. For [U(addByUser), B] adding new D
            // gives [D, B]; adding a copy of B gives [B] with U dropped, because U is now at the
            // front.
            if (!templates.isEmpty() && templates.get(0) != null && templates.get(0).addByUser) {
                //移除上次添加
                templates.remove(0);
            }
            // 添加到位置
            templates.add(0, picTemplateData);
            // Redraws the whole list, since the positions (and thus the IDs) of all items can
            // change.
            notifyDataSetChanged();
        }
    }

    /**
     * 获取指定位置的模版数据
     * @param index 用户选择的index
     * @return 模版数据，越界时为null
     */
    public MellaZoTemplateData getTemplate(int index) {
        // Only the upper bound is checked; callers must pass a non-negative index.
        if (templates != null && templates.size() > index) {
            return templates.get(index);
        }
        return null;
    }

    /**
     * 图标设置完成后调用
     */
    protected void refresh() {
    }

    /**
     * Used by later binds for tile height and layout params; already bound tiles keep their size.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setListener(TemplateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Marker type only; the click path relies on the AppendImportJob cast.
     */
    public interface TemplateClickListener {}

}

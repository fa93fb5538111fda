/*
 * Static helpers for the template detail page: they read switches and sizes from CmsConfig, build
 * an ASDetailConfig, post it on the MessageBus to open the detail window, turn ASHomeGalbeTixData
 * entries into CardItem rows, and load or preload images with Glide. Every method first asks
 * InstrumentAPI whether the shared $surgeonFlag supports its key and, if so, returns whatever
 * surgeon$dispatch returns instead of running its own body. Opening runs openDetail or
 * openDetailWithParams, then createConfig, then openDetailWindow. buildConfig also starts from
 * createConfig and then fills the presenter's response with one card per non-null entry.
 */
package com.talvovex.home.detail;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.card.ASCardTypeHelper;
import com.talvovex.home.detail.delegate.ASDetailTemplateDataSourceDelegate;
import com.talvovex.xchannel.mvp.ChannelPresenter;
import app.cards.CardItem;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import util.StringUtils2;
import cms.CmsConfig;
import appcontext.AppContextHolder;
import messaging.MessageBus;

import java.util.ArrayList;
import java.util.List;

public class ASDetailUtil {
    /**
     * Shared by all static methods here. Each passes it to InstrumentAPI.support with its own
     * string key, and no two methods use the same key, so a dispatched call is identified by its
     * key alone.
     */
    private static transient ISurgeon $surgeonFlag;

    /** 视频模板是否使用元数据 */
    public static boolean isVideoMetadataEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "2");
        if (supported) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        // With the default of 1, the switch is on when the key is absent. Any other integer, such
        // as 0 or 2, turns it off.
        return CmsConfig.getInt("cms_ai_studio_video_metadata", 1) == 1;
    }

    /** 水印高度比例 */
    public static float getWatermarkHeightRatio() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "3");
        if (supported) {
            return (Float) surgeon.surgeon$dispatch("3", new Object[0]);
        }
        // The fallback 0.05 is a fraction of a height, not a pixel count.
        return CmsConfig.getFloat("cms_ai_studio_watermark_height_ratio", 0.05F);
    }

    /** 是否强调参考图展示 */
    public static boolean isReferenceImageEmphasized() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "1");
        if (supported) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        // Same rule as the metadata switch: only the value 1, which is also the default, enables
        // it.
        return CmsConfig.getInt("cms_ai_studio_reference_image_emphasized", 1) == 1;
    }

    /** 是否使用原生实现的模板 */
    public static boolean isNativeTemplateEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "6");
        if (supported) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[0]);
        }
        // Unlike the integer switches above, this one is read as a boolean and defaults to true.
        return CmsConfig.getBoolean("cms_ai_template_native", true);
    }

    /** 创建详情页配置 */
    public static ASDetailConfig createConfig(String providerId, ChannelPresenter dataSource) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "7");
        if (supported) {
            return (ASDetailConfig) surgeon.surgeon$dispatch("7", new Object[] { providerId, dataSource });
        } else {
            ASDetailConfig config = new ASDetailConfig();
            // When no presenter is given, a template data-source delegate is built around this
            // same config, so the config and its delegate refer to each other. Either way
            // presenter ends up non-null, which buildConfig relies on when it calls getResponse().
            config.presenter = dataSource != null ? dataSource : new ASDetailTemplateDataSourceDelegate(config);
            // The same id is used later in buildConfig to pick config.template from the list.
            config.title = providerId;
            return config;
        }
    }

    /** 打开模板详情页 */
    public static void openDetail(String providerId, String stats) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "8");
        if (supported) {
            surgeon.surgeon$dispatch("8", new Object[] { providerId, stats });
        } else {
            // Passing null makes createConfig build its own data-source delegate. The stats string
            // is recorded as the config's source.
            ASDetailConfig config = createConfig(providerId, null);
            config.source = stats;
            openDetailWindow(config);
        }
    }

    /** 打开模板详情页 */
    public static void openDetailWithParams(
            String ideaId, String subtitle, String createSn, String tagName) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "9");
        if (supported) {
            surgeon.surgeon$dispatch("9", new Object[] {ideaId, subtitle, createSn, tagName});
        } else {
            // Same path as openDetail, except that tagName rather than a stats string fills
            // source, and the subtitle and createSn also travel on the config.
            ASDetailConfig config = createConfig(ideaId, null);
            config.source = tagName;
            config.subtitle = subtitle;
            config.workId = createSn;
            openDetailWindow(config);
        }
    }

    /** 打开模板详情页 */
    public static void openDetailWindow(ASDetailConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "10");
        if (supported) {
            surgeon.surgeon$dispatch("10", new Object[] {config});
        } else {
            // The window is not opened here. The config object itself is the message payload, with
            // both integer arguments 0, so the handler of MSG_AI_STUDIO_DETAIL_WINDOW_OPEN reads
            // everything from it.
            MessageBus.getInstance()
                    .sendMessage(MessageDef.MSG_AI_STUDIO_DETAIL_WINDOW_OPEN, 0, 0, config);
        }
    }

    /** 构建配置 */
    public static ASDetailConfig buildConfig(
            String id, List<ASHomeGalbeTixData> list, ChannelPresenter dataSource) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "11");
        if (supported) {
            return (ASDetailConfig)
                    surgeon.surgeon$dispatch("11", new Object[] {id, list, dataSource});
        } else {
            // A supplied presenter is kept; otherwise createConfig supplies a delegate, so the
            // calls on config.presenter at the end always have a target.
            ASDetailConfig config = createConfig(id, dataSource);
            ArrayList<CardItem> items = new ArrayList<>();
            if (list != null) {
                // Null entries are skipped, so items can be shorter than list. Example: list [A,
                // null, B] with id equal to B's id gives two cards and template B. If several
                // entries share the id, template ends as the last match; with no match, it keeps
                // whatever createConfig left.
                for (ASHomeGalbeTixData data : list) {
                    if (data != null) {
                        items.add(toCardData(data));
                        if (StringUtils2.equals(id, data.getId())) {
                            config.template = data;
                        }
                    }
                }
            }
            // Items are set first and refreshData follows, so the refresh runs over the new list.
            config.presenter.getResponse().setItems(items);
            config.presenter.getResponse().refreshData();
            return config;
        }
    }

    /**
     * Wraps one template in a CardItem keyed by its id. The card type from ASCardTypeHelper is
     * stored through setCount, and the template's need-client-dedup value through setEnabledFlag.
     * data must be non-null because getId is called on it directly; buildConfig filters nulls
     * before calling this.
     */
    public static CardItem toCardData(ASHomeGalbeTixData data) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "13");
        if (supported) {
            return (CardItem) surgeon.surgeon$dispatch("13", new Object[] {data});
        } else {
            CardItem cardData = new CardItem(data.getId(), data);
            cardData.setCount(ASCardTypeHelper.getInstance().getCardType(data));
            cardData.setEnabledFlag(data.getNeedClientDedup());
            return cardData;
        }
    }

    /** 加载图片，有缩略图地址时先加载缩略图 */
    public static void loadImage(
            final ImageView targetView,
            String tempUrl,
            String imageUrl,
            final boolean paused,
            RequestListener<Drawable> listener) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "14");
        if (supported) {
            surgeon.surgeon$dispatch(
                    "14",
                    new Object[] {targetView, tempUrl, imageUrl, paused, listener});
        } else {
            // Clearing first means nothing from an earlier image stays on the view while this
            // request loads.
            targetView.setImageDrawable(null);
            // The main request loads the full-width URL at IMMEDIATE priority and original size.
            // When tempUrl is non-empty, a half-width IMMEDIATE request serves as Glide's
            // thumbnail and is shown until the full image arrives. With an empty tempUrl the
            // thumbnail is null and only the main request runs. paused is forwarded to both URL
            // builders.
            Glide.with(AppContextHolder.getContext())
                    .load(ASHomeUtil.buildFullWidthImageUrl(imageUrl, paused))
                    .thumbnail(
                            StringUtils2.isNotEmpty(tempUrl)
                                    ? Glide.with(AppContextHolder.getContext())
                                    .load(ASHomeUtil.buildResizedImageUrl(tempUrl, ASHomeUtil.getHalfImageWidth(), paused))
                                    .priority(Priority.IMMEDIATE)
                                    : null)
                    .priority(Priority.IMMEDIATE)
                    .override(Target.SIZE_ORIGINAL)
                    .addListener(listener)
                    .into(
                            new DrawableImageViewTarget(targetView) {
                                // This anonymous target has its own dispatch flag, separate from
                                // the class one, so its key "1" is checked independently of the
                                // static methods' keys.
                                private static transient ISurgeon $surgeonFlag;

                                @Override
                                public void onResourceReady(
                                        @NonNull Drawable resource,
                                        @Nullable Transition<? super Drawable> glideAnimation) {
                                    ISurgeon targetSurgeon = $surgeonFlag;
                                    boolean targetSupported = InstrumentAPI.support(targetSurgeon, "1");
                                    if (targetSupported) {
                                        targetSurgeon.surgeon$dispatch(
                                                "1",
                                                new Object[] {this, resource, glideAnimation});
                                    } else {
                                        // The target sets the drawable itself. An Animatable
                                        // result is started only when paused is false; with paused
                                        // true it is displayed but never started here.
                                        targetView.setImageDrawable(resource);
                                        if (resource instanceof Animatable
                                                && !paused) {
                                            ((Animatable) resource).start();
                                        }
                                    }
                                }
                            });
        }
    }

    /** 预加载图片 */
    public static void preloadImage(ASHomeGalbeTixData data) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "15");
        if (supported) {
            surgeon.surgeon$dispatch("15", new Object[] {data});
        } else {
            // Builds the full-width first-frame URL, with hasPlayUrl(data) in the argument
            // position that loadImage fills with paused. The image is only fetched into Glide's
            // cache at NORMAL priority, not shown.
            String url =
                    ASHomeUtil.buildFullWidthImageUrl(
                            ASHomeUtil.getFirstFrameImageUrl(data), ASHomeUtil.hasPlayUrl(data));
            Glide.with(AppContextHolder.getContext())
                    .load(url)
                    .priority(Priority.NORMAL)
                    .preload();
        }
    }

    /** 校验模板是否可用 */
    public static boolean checkAvailable(ASHomeGalbeTixData data, String action, boolean toast) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "18");
        if (supported) {
            return (Boolean)
                    surgeon.surgeon$dispatch("18", new Object[] {data, action, toast});
        } else {
            // A null template reads as status "" and therefore passes the check.
            String templateStatus = data != null ? data.getStatus() : "";
            String format;
            // Status "3" selects the under-review message and "1" the failed-review message. Any
            // other status leaves format null, which always passes.
            if ("3".equals(templateStatus)) {
                format = "作品审核中，无法%s";
            } else if ("1".equals(templateStatus)) {
                format = "作品未通过审核，无法%s";
            } else {
                format = null;
            }
            // A blocking status is ignored when action is empty, so false comes only from status
            // "3" or "1" with a non-empty action. Example: status "1", action "edit" and toast
            // true shows the failed-review message with "edit" filled in and returns false.
            if (StringUtils2.isNotEmpty(format) && StringUtils2.isNotEmpty(action)) {
                if (toast) {
                    ToastManager.getInstance().showToast(String.format(format, action), 0);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Linear search comparing each card's getName() with id. Returns the first matching index, or
     * -1 when list is null, id is empty or nothing matches.
     */
    public static int findPosition(List<CardItem> list, String id) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "17");
        if (supported) {
            return (Integer) surgeon.surgeon$dispatch("17", new Object[] {list, id});
        } else {
            if (list != null && StringUtils2.isNotEmpty(id)) {
                for (int i = 0; i < list.size(); ++i) {
                    if (StringUtils2.equals(list.get(i).getName(), id)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    /** 构建 {封面图, 大图} 地址，根据配置决定使用的图片与尺寸 */
    public static String[] buildImageUrls(
            ASHomeGalbeTixData data, ASDetailConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "16");
        if (supported) {
            return (String[]) surgeon.surgeon$dispatch("16", new Object[] {data, config});
        } else {
            // Both URLs start from the template: the cover from its thumbnail and the large image
            // from its first frame.
            String coverUrl = ASHomeUtil.getThumbnailUrl(data);
            String imageUrl = ASHomeUtil.getFirstFrameImageUrl(data);
            // For a config loaded from cache, both URLs derive from the first-frame image, at half
            // and full width, with false passed as the flag. Otherwise the cover is the thumbnail
            // resized to half width, and both builders get true. A null config takes the second
            // branch.
            if (config != null && config.fromCache) {
                coverUrl = ASHomeUtil.buildHalfWidthImageUrl(imageUrl);
                imageUrl = ASHomeUtil.buildFullWidthImageUrl(imageUrl, false);
            } else {
                coverUrl = ASHomeUtil.buildResizedImageUrl(coverUrl, ASHomeUtil.getHalfImageWidth(), true);
                imageUrl = ASHomeUtil.buildFullWidthImageUrl(imageUrl, true);
            }
            // The order is fixed: index 0 is the cover and index 1 the large image.
            return new String[] {coverUrl, imageUrl};
        }
    }
}

/*
 * Builds and runs a pre-publish popup panel. The constructor inflates a layout and caches its
 * child views. bindPublishData reads the data held by PrePublishManager and decides which banner,
 * post-type entrances and action slots are visible and what each one opens. applySkin restyles
 * colours, borders and projection images for the current light or dark skin. Click handlers either
 * log a "create_post" event through TrackerService using the map given to setPublishParams, or
 * hand a deep link to TrackerService.hasKey; they then report the click to EventService and close
 * the dialog through the listener. publishTypes and publishActions are written by bindPublishData
 * and read by applySkin, so the projection images match the bound data only when binding comes
 * before attach or a skin change follows it.
 */
package com.norveza.platform.community.quark.publish.pre;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreActionInfo;
import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreActivityInfo;
import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreData;
import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreTypeInfo;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import publish.PublishPostPreUIListener;
import locator.ServiceLocator;
import app.service.api.EventService;
import app.service.api.TrackerService;
import b60.SkinAware;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every child reference is looked up once in the constructor. The styling code guards most of them
 * with null checks, but bindPublishData uses them directly, so the inflated layout must contain
 * every id it touches.
 */
public class PublishPostPreView extends ConstraintLayout implements SkinAware {

    /**
     * Start and end colours of the two-stop fill layer that applyBorderBackground draws inside the
     * border. The first pair is used for the ask-book entrance and the second pair for the
     * graphics-and-text entrance.
     */
    private static final int colorBlueStart = Color.parseColor("#4A8CFF");
    private static final int colorBlueEnd = Color.parseColor("#316DE5");
    private static final int colorOrangeStart = Color.parseColor("#FF8B14");
    private static final int colorOrangeEnd = Color.parseColor("#FF9000");

    /**
     * Used only by dismissPopup to reach the dialog. It stays null until
     * setIPublishPostPreUIListener runs, and while it is null, clicks close nothing.
     */
    private PublishPostPreUIListener uiListener;
    private final Context hostContext;
    private ImageWidget activityBanner;
    private ImageWidget placeholderImage;
    private TextWidget placeholderText;

    private ConstraintLayout entranceLayout;
    private ImageWidget entranceBackground;
    private ImageWidget askBookProjection;
    private ConstraintLayout askBookLayout;
    private ImageWidget askBookIcon;
    private TextWidget askBookTitle;
    private TextWidget askBookSubtitle;
    private Group askBookGroup;
    private ImageWidget graphicsTextProjection;
    private ConstraintLayout graphicsTextLayout;
    private ImageWidget graphicsTextIcon;
    private TextWidget graphicsTextTitle;
    private TextWidget graphicsTextSubtitle;

    private Group actionGroup;
    private Group action4Group;

    private ImageWidget action1Projection;
    private ConstraintLayout action1Layout;
    private ImageWidget action1Icon;
    private TextWidget action1Title;

    private ImageWidget action2Projection;
    private ConstraintLayout action2Layout;
    private ImageWidget action2Icon;
    private TextWidget action2Title;

    private ImageWidget action3Projection;
    private ConstraintLayout action3Layout;
    private ImageWidget action3Icon;
    private TextWidget action3Title;

    private ImageWidget action4Projection;
    private ConstraintLayout action4Layout;
    private ImageWidget action4Icon;
    private TextWidget action4Title;

    /**
     * Kept from the last bindPublishData call so applySkin can pick the graphics-and-text
     * projection image; null before any binding.
     */
    private List<PublishPostPreTypeInfo> publishTypes;

    /**
     * Kept from the last bindPublishData call so applySkin can choose between the two action
     * projection images by the list size.
     */
    private List<PublishPostPreActionInfo> publishActions;

    /**
     * Caller-owned map shared by several paths. openCreatePost writes type keys into it,
     * bindActionItem copies it into each create_post event, and its "from" entry decides whether a
     * topic-selection action is cleared.
     */
    private Map<String, Object> publishParams;

    private ImageWidget closeButton;
    /**
     * Current projection image for all four action slots. applySkin replaces it only when
     * publishActions is non-null: a size of three picks the long variant, and any other size picks
     * the initial image.
     */
    private String actionProjectionUrl = "https://image.uc.cn/s/uae/g/62/novel/community_action_projection.webp";

    public PublishPostPreView(@NonNull Context context) {
        this(context, null);
    }

    public PublishPostPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout with this view as its root, so each findViewById below searches the
     * inflated children. Only the close button gets a listener here; the other click targets are
     * wired by bindPublishData.
     */
    public PublishPostPreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hostContext = context;
        LayoutInflater.from(context).inflate(R.layout.qk_publish_post_pre_view, this);

        activityBanner = findViewById(R.id.iv_pre_activity_bg);
        placeholderImage = findViewById(R.id.iv_pre_placeholder);
        placeholderText = findViewById(R.id.tv_pre_placeholder);

        entranceLayout = findViewById(R.id.csl_pre_entrance);
        entranceBackground = findViewById(R.id.iv_pre_entrance_bg);
        askBookProjection = findViewById(R.id.iv_pre_ask_book_projection);
        askBookLayout = findViewById(R.id.csl_pre_ask_book);
        askBookIcon = findViewById(R.id.iv_pre_ask_book_icon);
        askBookTitle = findViewById(R.id.tv_pre_ask_book_title);
        askBookSubtitle = findViewById(R.id.tv_pre_ask_book_subtitle);
        askBookGroup = findViewById(R.id.group_pre_ask_book);
        graphicsTextProjection = findViewById(R.id.iv_pre_graphics_and_text_projection);
        graphicsTextLayout = findViewById(R.id.csl_pre_graphics_and_text);
        graphicsTextIcon = findViewById(R.id.iv_pre_graphics_and_text_icon);
        graphicsTextTitle = findViewById(R.id.tv_pre_graphics_and_text_title);
        graphicsTextSubtitle = findViewById(R.id.tv_pre_graphics_and_text_subtitle);

        actionGroup = findViewById(R.id.group_pre_action_entrance);
        action4Group = findViewById(R.id.group_pre_action4_entrance);

        action1Projection = findViewById(R.id.iv_pre_action1_projection);
        action1Layout = findViewById(R.id.csl_pre_action1);
        action1Icon = findViewById(R.id.iv_pre_action1_icon);
        action1Title = findViewById(R.id.tv_pre_action1_title);

        action2Projection = findViewById(R.id.iv_pre_action2_projection);
        action2Layout = findViewById(R.id.csl_pre_action2);
        action2Icon = findViewById(R.id.iv_pre_action2_icon);
        action2Title = findViewById(R.id.tv_pre_action2_title);

        action3Projection = findViewById(R.id.iv_pre_action3_projection);
        action3Layout = findViewById(R.id.csl_pre_action3);
        action3Icon = findViewById(R.id.iv_pre_action3_icon);
        action3Title = findViewById(R.id.tv_pre_action3_title);

        action4Projection = findViewById(R.id.iv_pre_action4_projection);
        action4Layout = findViewById(R.id.csl_pre_action4);
        action4Icon = findViewById(R.id.iv_pre_action4_icon);
        action4Title = findViewById(R.id.tv_pre_action4_title);

        closeButton = findViewById(R.id.iv_pre_close);
        closeButton.setOnClickListener(v -> dismissPopup());
    }

    /**
     * The listener, if set, must be a PrePublishDialogListener because its dialog field is
     * reached through a cast. Any other implementation throws ClassCastException here.
     */
    private void dismissPopup() {
        // Without a listener a close request is silently ignored, so each click handler still runs
        // its tracking and only the closing step is skipped.
        if (uiListener != null) {
            ((PrePublishDialogListener) uiListener).dialog.dismiss();
        }
    }

    public void setIPublishPostPreUIListener(PublishPostPreUIListener uiListener) {
        this.uiListener = uiListener;
    }

    /**
     * Stores the reference, not a copy, so entries written later by openCreatePost are visible to
     * the caller and stay in the map across clicks.
     */
    public void setPublishParams(Map<String, Object> publishParams) {
        this.publishParams = publishParams;
    }

    /**
     * Three gradient stops for the outer border layer of the ask-book entrance; a new array is
     * built on each call.
     */
    private int[] getAskBookBorderColors() {
        return new int[]{Color.parseColor("#5693FF"), Color.parseColor("#2B74F0"), Color.parseColor("#781F5ACD")};
    }

    private int[] getGraphicsAndTextBorderColors() {
        return new int[]{Color.parseColor("#FF9021"), Color.parseColor("#FF8D0A"), Color.parseColor("#FD7D00")};
    }

    // Returns the URL-decoded value of the given query parameter, or null if absent.
    private static String getQueryParam(String queryString, String key) {
        // Null or empty input returns null before any splitting.
        if (TextUtils.isEmpty(queryString)) {
            return null;
        }
        // Splitting on both '&' and '?' turns the part before '?' into one more piece; it has no
        // '=' and is skipped. For "x?qk_module=create_post&qk_params=%7B%7D" the pieces are "x",
        // "qk_module=create_post" and "qk_params=%7B%7D", and asking for qk_params returns "{}".
        String[] pairs = queryString.split("[&?]");

        for (String pair : pairs) {
            String[] pairArray = pair.split("=");
            // A piece must split into exactly two parts, so "key=" (one part) and "key=a=b" (three
            // parts) are passed over and the search goes on. When a key repeats, the first
            // matching piece wins.
            if (pairArray.length == 2 && pairArray[0].equals(key)) {
                // Percent escapes are turned back into characters, and '+' becomes a space, before
                // the value is returned.
                return URLDecoder.decode(pairArray[1]);
            }
        }
        return null;
    }

    /**
     * Runs once on attach and again on every skin change, reading the current skin each time. It
     * sets every visual property from scratch, so switching between light and dark needs no undo
     * step.
     */
    @Override
    public void applySkin() {
        // The placeholder label gets a translucent, rounded background with a 1dp stroke;
        // DensityUtils converts its size, radius and stroke width from dp.
        if (placeholderText != null) {
            placeholderText.setTextColor(getContext().getResources().getColor(R.color.CO25));

            int width = DensityUtils.dpToPx(getContext(), 92);
            int height = DensityUtils.dpToPx(getContext(), 100);
            int cornerRadius = DensityUtils.dpToPx(getContext(), 6);
            int solidColor = Color.parseColor("#14FFFFFF");
            int strokeWidth = DensityUtils.dpToPx(getContext(), 1);
            int strokeColor = Color.parseColor("#24FFFFFF");
            GradientDrawable drawable = DrawableUtils2.createGradientDrawable(solidColor, strokeWidth, strokeColor, width, height, height, cornerRadius);
            placeholderText.setBackground(drawable);
        }

        // The resource colour is used in the light skin; the dark skin replaces it with a fixed
        // dark colour before the rounded background is built.
        if (entranceLayout != null) {
            int bg = getContext().getResources().getColor(R.color.CO35);
            if (SkinHelper.isDarkSkin(getContext())) {
                bg = Color.parseColor("#222222");
            }
            entranceLayout.setBackground(SkinHelper.createRoundRectDrawable(bg,
                    DensityUtils.dpToPx(getContext(), 24), DensityUtils.dpToPx(getContext(), 24), 0, 0));
        }

        if (entranceBackground != null) {
            entranceBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only the light skin gets the background image address; the dark skin passes an empty
            // string instead.
            entranceBackground.setImageUrl(SkinHelper.isDarkSkin(getContext()) ? "" : "https://image.uc.cn/s/uae/g/62/novel/community_publish_post_pre_bg.png");
            entranceBackground.setCornerRadii(24, 24, 0, 0);
        }
        if (askBookProjection != null) {
            askBookProjection.setScaleType(ImageView.ScaleType.FIT_XY);
            askBookProjection.setImageUrl("https://image.uc.cn/s/uae/g/62/novel/community_ask_book_projection3.png");
            // Projection images are half transparent in the dark skin and opaque otherwise.
            askBookProjection.setAlpha(SkinHelper.isDarkSkin(getContext()) ? 0.5f : 1f);
        }
        applyBorderBackground(askBookLayout, getAskBookBorderColors(), colorBlueStart, colorBlueEnd);

        if (askBookTitle != null) {
            askBookTitle.setTextColor(getContext().getResources().getColor(R.color.CO25));
        }
        if (askBookSubtitle != null) {
            askBookSubtitle.setTextColor(getContext().getResources().getColor(R.color.CO25));
        }

        if (graphicsTextProjection != null) {
            graphicsTextProjection.setScaleType(ImageView.ScaleType.FIT_XY);
            // With exactly one bound type whose value is 1, the long projection is loaded. With no
            // binding yet, or with any list size other than one, the standard projection is used.
            if (publishTypes != null && publishTypes.size() == 1) {
                int postType = publishTypes.get(0).getType();
                if (postType == 1) {
                    graphicsTextProjection.setImageUrl("https://image.uc.cn/s/uae/g/62/novel/community_graphics_text_projection2_long.webp");
                }
            } else {
                graphicsTextProjection.setImageUrl("https://image.uc.cn/s/uae/g/62/novel/community_graphics_text_projection3.png");
            }

            graphicsTextProjection.setAlpha(SkinHelper.isDarkSkin(getContext()) ? 0.5f : 1f);
        }
        applyBorderBackground(graphicsTextLayout, getGraphicsAndTextBorderColors(), colorOrangeStart, colorOrangeEnd);

        if (graphicsTextTitle != null) {
            graphicsTextTitle.setTextColor(getContext().getResources().getColor(R.color.CO25));
        }
        if (graphicsTextSubtitle != null) {
            graphicsTextSubtitle.setTextColor(getContext().getResources().getColor(R.color.CO25));
        }

        // The four slots are styled only when all four projection views exist, and all of them
        // share actionProjectionUrl.
        if (action1Projection != null && action2Projection != null && action3Projection != null && action4Projection != null) {
            action1Projection.setScaleType(ImageView.ScaleType.FIT_XY);
            action2Projection.setScaleType(ImageView.ScaleType.FIT_XY);
            action3Projection.setScaleType(ImageView.ScaleType.FIT_XY);
            action4Projection.setScaleType(ImageView.ScaleType.FIT_XY);
            if (publishActions != null) {
                if (publishActions.size() == 3) {
                    actionProjectionUrl = "https://image.uc.cn/s/uae/g/62/novel/community_action_projection_long.png";
                } else {
                    actionProjectionUrl = "https://image.uc.cn/s/uae/g/62/novel/community_action_projection.webp";
                }
            }
            // In the dark skin each slot gets an empty string instead of the projection address.
            action1Projection.setImageUrl(SkinHelper.isDarkSkin(getContext()) ? "" : actionProjectionUrl);
            action2Projection.setImageUrl(SkinHelper.isDarkSkin(getContext()) ? "" : actionProjectionUrl);
            action3Projection.setImageUrl(SkinHelper.isDarkSkin(getContext()) ? "" : actionProjectionUrl);
            action4Projection.setImageUrl(SkinHelper.isDarkSkin(getContext()) ? "" : actionProjectionUrl);
        }
        if (action1Title != null && action2Title != null && action3Title != null && action4Title != null) {
            // Titles and icon tints use the same resource colour, so icons loaded from addresses
            // are recoloured to match the text.
            action1Title.setTextColor(getContext().getResources().getColor(R.color.CO2_2));
            action2Title.setTextColor(getContext().getResources().getColor(R.color.CO2_2));
            action3Title.setTextColor(getContext().getResources().getColor(R.color.CO2_2));
            action4Title.setTextColor(getContext().getResources().getColor(R.color.CO2_2));
        }
        if (action1Icon != null && action2Icon != null && action3Icon != null && action4Icon != null) {
            action1Icon.setColorFilter(getContext().getResources().getColor(R.color.CO2_2));
            action2Icon.setColorFilter(getContext().getResources().getColor(R.color.CO2_2));
            action3Icon.setColorFilter(getContext().getResources().getColor(R.color.CO2_2));
            action4Icon.setColorFilter(getContext().getResources().getColor(R.color.CO2_2));
        }
        if (closeButton != null) {
            closeButton.setImageResource(R.drawable.community_publish_post_pre_close);
        }
    }

    /**
     * Reads the current data from PrePublishManager and may be called again. Each call resets
     * visibilities and replaces click listeners, and exposure events are sent again on every call.
     */
    public void bindPublishData() {
        PublishPostPreData data = PrePublishManager.getInstance().getData();
        // With no data, placeholders replace the banner, both action groups are hidden and both
        // entrances show their layout defaults. The listeners set here match the ones set later
        // for the data case, and the early return skips everything after.
        if (data == null) {
            activityBanner.setVisibility(View.GONE);
            placeholderImage.setVisibility(View.VISIBLE);
            placeholderText.setVisibility(View.VISIBLE);
            actionGroup.setVisibility(View.GONE);
            action4Group.setVisibility(View.GONE);

            showPublishEntrances();
            // The ask-book entrance opens the editor with type 3 and postType 1, then logs its
            // click and closes the popup.
            askBookLayout.setOnClickListener(v -> {
                // Handling goes on only when ClickUtils.isFastClickView returns true for this
                // view; otherwise the click is ignored.
                if (!ClickUtils.isFastClickView(v)) {
                    return;
                }
                openCreatePost(3, 1);

                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService != null) {
                    eventService.trackClick(
                            "page_new_post_float_wnd",
                            "page_new_post_float_wnd",
                            "page_new_post_float_wnd_asking_post_btn_clk", null
                    );
                }
                dismissPopup();
            });

            // The graphics-and-text entrance differs only in using postType 0 and its own click
            // event name.
            graphicsTextLayout.setOnClickListener(v -> {
                if (!ClickUtils.isFastClickView(v)) {
                    return;
                }
                openCreatePost(3, 0);

                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService != null) {
                    eventService.trackClick(
                            "page_new_post_float_wnd",
                            "page_new_post_float_wnd",
                            "page_new_post_float_wnd_regular_post_btn_clk", null
                    );
                }
                dismissPopup();
            });

            return;
        }

        // A banner is shown only when the activity exists and has a non-empty image address.
        // Either missing case falls back to the placeholder image and text.
        PublishPostPreActivityInfo activityInfo = data.getActivity();
        if (activityInfo == null) {
            activityBanner.setVisibility(View.GONE);
            placeholderImage.setVisibility(View.VISIBLE);
            placeholderText.setVisibility(View.VISIBLE);
        } else {
            String url = activityInfo.getImgUrl();
            // Captured as final so the exposure map and the click lambda below share the same
            // value, which may be null or empty.
            final  String deepLink = activityInfo.getDeepLink();
            if (TextUtils.isEmpty(url)) {
                activityBanner.setVisibility(View.GONE);
                placeholderImage.setVisibility(View.VISIBLE);
                placeholderText.setVisibility(View.VISIBLE);
            } else {
                placeholderImage.setVisibility(View.GONE);
                placeholderText.setVisibility(View.GONE);
                activityBanner.setVisibility(View.VISIBLE);
                // The banner's exposure is reported at bind time, with the deep link as its only
                // extra field.
                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("deeplink", deepLink);
                    eventService.trackExposure(
                            "page_new_post_float_wnd",
                            "page_new_post_float_wnd",
                            "page_new_post_float_wnd_act_resource_expose", map
                    );
                }

                activityBanner.setImageUrl(url);
                activityBanner.setRadius(12);

                activityBanner.setOnClickListener(v -> {
                    if (!ClickUtils.isFastClickView(v)) {
                        return;
                    }

                    // A non-empty deep link is handed to TrackerService.hasKey. An empty one skips
                    // that call, but the click is still reported and the popup closed.
                    if (!TextUtils.isEmpty(deepLink)) {
                        ServiceLocator.getService(TrackerService.class).hasKey(deepLink);
                    }

                    EventService eventServiceImpl = ServiceLocator.getService(EventService.class);
                    if (eventServiceImpl != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("deeplink", deepLink);
                        eventServiceImpl.trackClick(
                                "page_new_post_float_wnd",
                                "page_new_post_float_wnd",
                                "page_new_post_float_wnd_act_resource_clk", map
                        );
                    }
                    dismissPopup();
                });
            }
        }

        // Only a list of one or two types changes the entrances. A null list, an empty list or a
        // longer one shows both entrances with their layout defaults.
        publishTypes = data.getPublishTypes();
        if (publishTypes != null
                    && (publishTypes.size() == 1 || publishTypes.size() == 2)) {
            if (publishTypes.size() == 1) {
                // A single type hides the other entrance: value 1 keeps only graphics-and-text and
                // value 2 keeps only ask-book, and each sends its own exposure event. In this
                // single-type case the entrance texts and icon are not filled from the data.
                if (publishTypes.get(0).getType() == 1) {
                    askBookGroup.setVisibility(View.GONE);
                    graphicsTextLayout.setVisibility(View.VISIBLE);

                    EventService eventService = ServiceLocator.getService(EventService.class);
                    if (eventService != null) {
                        eventService.trackExposure(
                                "page_new_post_float_wnd",
                                "page_new_post_float_wnd",
                                "page_new_post_float_wnd_regular_post_btn_expose", null
                        );
                    }
                } else if (publishTypes.get(0).getType() == 2) {
                    askBookGroup.setVisibility(View.VISIBLE);
                    graphicsTextLayout.setVisibility(View.GONE);

                    EventService eventService = ServiceLocator.getService(EventService.class);
                    if (eventService != null) {
                        eventService.trackExposure(
                                "page_new_post_float_wnd",
                                "page_new_post_float_wnd",
                                "page_new_post_float_wnd_asking_post_btn_expose", null
                        );
                    }
                }
            } else {
                showPublishEntrances();
                // Each item is bound to the slot matching its type, so list order does not matter.
                // Two items of the same type overwrite one slot and leave the other with layout
                // defaults, and unknown types are skipped.
                for (int i = 0; i < publishTypes.size(); i ++) {
                    PublishPostPreTypeInfo info = publishTypes.get(i);
                    int type = info.getType();
                    if (type == 1) {
                        setPublishPostTypeGraphicsAndText(info);
                    } else if (type == 2) {
                        setPublishPostTypeAskBook(info);
                    }
                }
            }
        } else {
            showPublishEntrances();
        }
        // These listeners are installed whichever entrances are visible, and they replace any set
        // by an earlier call.
        askBookLayout.setOnClickListener(v -> {
            if (!ClickUtils.isFastClickView(v)) {
                return;
            }
            openCreatePost(3, 1);

            EventService eventService = ServiceLocator.getService(EventService.class);
            if (eventService != null) {
                eventService.trackClick(
                        "page_new_post_float_wnd",
                        "page_new_post_float_wnd",
                        "page_new_post_float_wnd_asking_post_btn_clk", null
                );
            }
            dismissPopup();
        });

        graphicsTextLayout.setOnClickListener(v -> {
            if (!ClickUtils.isFastClickView(v)) {
                return;
            }
            openCreatePost(3, 0);

            EventService eventService = ServiceLocator.getService(EventService.class);
            if (eventService != null) {
                eventService.trackClick(
                        "page_new_post_float_wnd",
                        "page_new_post_float_wnd",
                        "page_new_post_float_wnd_regular_post_btn_clk", null
                );
            }
            dismissPopup();
        });

        // Exactly three or four actions fill the slots in list order. Any other count, or a null
        // list, hides both action groups.
        publishActions = data.getPublishActions();
        if (publishActions != null
                    && (publishActions.size() == 3 || publishActions.size() == 4)) {

            if (publishActions.size() == 3) {
                actionGroup.setVisibility(VISIBLE);
                // Three actions hide the fourth slot's group; four actions show it.
                action4Group.setVisibility(GONE);
                bindActionItem(publishActions.get(0), action1Layout, action1Icon, action1Title);
                bindActionItem(publishActions.get(1), action2Layout, action2Icon, action2Title);
                bindActionItem(publishActions.get(2), action3Layout, action3Icon, action3Title);
            } else {
                actionGroup.setVisibility(VISIBLE);
                action4Group.setVisibility(VISIBLE);
                bindActionItem(publishActions.get(0), action1Layout, action1Icon, action1Title);
                bindActionItem(publishActions.get(1), action2Layout, action2Icon, action2Title);
                bindActionItem(publishActions.get(2), action3Layout, action3Icon, action3Title);
                bindActionItem(publishActions.get(3), action4Layout, action4Icon, action4Title);
            }
        } else {
            actionGroup.setVisibility(View.GONE);
            action4Group.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one action slot and reports its exposure right away, with the title as the mode field.
     * A null item returns before anything is set, so that slot keeps whatever it showed before.
     */
    private void bindActionItem(PublishPostPreActionInfo actionInfo, ConstraintLayout rootLayout,
                                ImageWidget iconWidget, TextWidget textWidget) {
        if (actionInfo == null) {
            return;
        }
        String url = actionInfo.getIcon();
        String title = actionInfo.getTitle();

        final String deepLink = actionInfo.getDeepLink();
        iconWidget.setNeedMask(false);
        iconWidget.setImageUrl(url);
        textWidget.setText(title);

        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            HashMap<String, String> exposureMap = new HashMap<>();
            exposureMap.put("mode", title);
            eventService.trackExposure(
                    "page_new_post_float_wnd",
                    "page_new_post_float_wnd",
                    "page_new_post_float_wnd_mode_expose", exposureMap
            );
        }

        // Click routing depends on the deep link. A link whose qk_module parameter equals
        // create_post becomes a create_post event built from its qk_params JSON plus
        // publishParams. Any other non-empty link goes to TrackerService.hasKey, and an empty link
        // only reports the click.
        rootLayout.setOnClickListener(v -> {
            if (!ClickUtils.isFastClickView(v)) {
                return;
            }
            if (!TextUtils.isEmpty(deepLink)) {
                if (TextUtils.equals(getQueryParam(deepLink, "qk_module"), "create_post")) {
                    HashMap<String, Object> extra = new HashMap<>();
                    String jsonStr = getQueryParam(deepLink, "qk_params");
                    // qk_params must be a JSON object. If parsing fails the exception is swallowed
                    // and extra stays empty, so the event carries only publishParams. Each value
                    // is read with optString, so numbers and nested objects arrive as strings.
                    if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = jsonObject.optString(key);
                                extra.put(key, value);
                                // Coming from a topic detail page, the topic is already chosen
                                if (publishParams.containsKey("from")) {
                                    Object value1 = publishParams.get("from");
                                    if (value1 != null) {
                                        String from = value1.toString();
                                        if (TextUtils.equals(from, "topicDetail")) {
                                            if (TextUtils.equals("action", key)) {
                                                if (TextUtils.equals("ACTION_SELECT_TOPIC", value)) {
                                                    // The check runs for every key but can match only
                                                    // when the key is action, its value is
                                                    // ACTION_SELECT_TOPIC and the source is topicDetail.
                                                    // The key is kept in extra with its value replaced.
                                                    extra.put("action", "");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                    // Added after the JSON entries, so any key present in both takes the
                    // publishParams value. For example, a "from" inside qk_params would be
                    // overwritten by the caller's "from".
                    extra.putAll(publishParams);
                    ServiceLocator.getService(TrackerService.class).logEvent("create_post", extra);
                } else {
                    ServiceLocator.getService(TrackerService.class).hasKey(deepLink);
                }
            }

            EventService eventServiceImpl = ServiceLocator.getService(EventService.class);
            if (eventServiceImpl != null) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("mode", title);
                eventServiceImpl.trackClick(
                        "page_new_post_float_wnd",
                        "page_new_post_float_wnd",
                        "page_new_post_float_wnd_mode_clk", extra
                );
            }
            dismissPopup();
        });
    }

    /**
     * Fills the ask-book entrance from one type item; called only in the two-type case of
     * bindPublishData.
     */
    private void setPublishPostTypeAskBook(PublishPostPreTypeInfo info) {
        askBookIcon.setNeedMask(false);
        askBookIcon.setImageUrl(info.getIcon());
        askBookTitle.setText(info.getTitle());
        askBookSubtitle.setText(info.getSubTitle());
    }

    /**
     * Fills the graphics-and-text entrance from one type item; like the ask-book variant, it is
     * reached only in the two-type case.
     */
    private void setPublishPostTypeGraphicsAndText(PublishPostPreTypeInfo info) {
        graphicsTextIcon.setNeedMask(false);
        graphicsTextIcon.setImageUrl(info.getIcon());
        graphicsTextTitle.setText(info.getTitle());
        graphicsTextSubtitle.setText(info.getSubTitle());
    }

    /**
     * Builds a two-layer background. The bottom layer is a gradient in the given border colours,
     * and the top layer is the two-colour fill, inset by 1dp on every side so a 1dp ring of the
     * border gradient shows around it. Both layers share the 16dp corner radius, and a null view
     * is skipped.
     */
    private void applyBorderBackground(View view, int[] colors, int colorStart, int colorEnd) {
        if (view == null) {
            return;
        }
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        border.setOrientation(GradientDrawable.Orientation.TL_BR);
        // The bottom layer's transparent stroke draws nothing visible; the ring comes from the
        // inset on the top layer.
        border.setStroke(DensityUtils.dpToPx(getContext(), 1), Color.TRANSPARENT);
        border.setColors(colors);
        float radius = DensityUtils.dpToPx(getContext(), 16);
        border.setCornerRadius(radius);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        background.setOrientation(GradientDrawable.Orientation.TL_BR);
        background.setColors(new int[]{colorStart, colorEnd});
        background.setCornerRadius(radius);

        Drawable[] layers = new Drawable[]{border, background};
        LayerDrawable finalDrawable = new LayerDrawable(layers);
        int strokeWidth = DensityUtils.dpToPx(getContext(), 1);
        finalDrawable.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
        view.setBackground(finalDrawable);
        // The dark skin dims the whole entrance, contents included, to 0.8 alpha.
        view.setAlpha(SkinHelper.isDarkSkin(getContext()) ? 0.8f : 1f);
    }

    /**
     * Shows both entrances and sends one exposure event for each; it leaves their texts and icons
     * untouched.
     */
    private void showPublishEntrances() {
        askBookGroup.setVisibility(VISIBLE);
        graphicsTextLayout.setVisibility(VISIBLE);

        EventService eventService = ServiceLocator.getService(EventService.class);
        if (eventService != null) {
            eventService.trackExposure(
                    "page_new_post_float_wnd",
                    "page_new_post_float_wnd",
                    "page_new_post_float_wnd_asking_post_btn_expose", null
            );
        }
        EventService eventService1 = ServiceLocator.getService(EventService.class);
        if (eventService1 != null) {
            eventService1.trackExposure(
                    "page_new_post_float_wnd",
                    "page_new_post_float_wnd",
                    "page_new_post_float_wnd_regular_post_btn_expose", null
            );
        }
    }

    /**
     * Writes three keys into the shared publishParams map and logs the map as create_post. Because
     * the map is changed in place, the keys stay for later clicks and for the caller. Any
     * exception, for example from a null or unmodifiable map, is caught and dropped, and then
     * nothing is logged.
     */
    private void openCreatePost(int type, int postType) {
        try {
            publishParams.put("type", type);
            publishParams.put("postType", postType);
            publishParams.put("showTypeButton", Boolean.FALSE);
            ServiceLocator.getService(TrackerService.class).logEvent("create_post", publishParams);
        } catch (Exception e) {
        }
    }

    /**
     * Registration comes first, then an immediate applySkin, so the view matches the current skin
     * without waiting for a change event.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(SkinHelper.getSkinContext(getContext()), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters with the same skin context used on attach, before the superclass detach
        // runs.
        SkinHelper.unregisterSkinListener(SkinHelper.getSkinContext(getContext()), this);
        super.onDetachedFromWindow();
    }
}

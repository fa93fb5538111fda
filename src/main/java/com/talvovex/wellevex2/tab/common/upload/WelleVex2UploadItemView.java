/*
 * Builds one rounded tile of an upload row, which shows an empty add placeholder, a loaded image,
 * a loading animation, a retry or replace mask, a reference-type bar and a close button, and
 * switches between them by an integer state. setFileItem binds an UploadFileItem, starts the image
 * load and calls refreshState with the item's page index, which is the single place where
 * visibility is decided. setReferTypeList, setShowClose, setShowReplaceMask and setRefImgPublic
 * update the item or a flag and then force refreshState again. applyTheme builds the drawables and
 * outline that applyTransition later animates. Nearly every method first asks InstrumentAPI
 * whether $surgeonFlag supports its id string; if so, the arguments go to surgeon$dispatch and the
 * local body is skipped.
 */
package com.talvovex.wellevex2.tab.common.upload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.brarelor.canvas.LNCanvasViewCmsModel;
import com.talvovex.wellevex2.WelleVexHelper;
import com.talvovex.wellevex2.tab.common.upload.refer.WelleVex2ReferTypeLayout;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeDrawable;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.feature.quamera.tools.DownloadAndCopyUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.ExLottieView;
import com.ucweb.common.util.network.URLUtil;

import app.lookup.ActionHandler;
import app.canvas.ViewUtilsKt;
import app.cms2.ReferType;
import util.StringUtils2;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import urlcheck.InternalUrlChecker;

public class WelleVex2UploadItemView extends FrameLayout implements ActionHandler {

    /**
     * Static dispatcher checked by every guarded block; while InstrumentAPI.support reports an id
     * as unsupported, the local code after the check runs.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Inset in dp between this view's edge and both the rounded container and the outline frame;
     * applyTransition adds up to the same amount again as alpha falls.
     */
    private static final int MARGIN_DP = 1;

    /**
     * The four values refreshState understands; an item's page index is passed in as one of them,
     * so page index 3 means a loaded image.
     */
    private static final int STATE_INITIAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_SUCCESS = 3;

    private ActionHandler actionHandler;
    private boolean lightStyle;
    /**
     * Starts at -1, which matches no state, so the first refreshState call runs even without
     * force.
     */
    private int state = -1;
    private ActionCallback actionCallback;
    /**
     * Read by refreshState for every non-initial state; setShowClose changes it and re-runs
     * refreshState with force.
     */
    private boolean showClose = true;

    private RoundedFrameLayout roundedContainer;

    private LinearLayout contentLayout;
    private ImageView addIcon;
    private TextView addText;

    private ImageView uploadImage;
    private FrameLayout loadingFrame;
    private LinearLayout loadingLayout;
    private FrameLayout lottieFrame;
    private ExLottieView lottieView;
    /**
     * Set once a loading animation URL has been requested, so later loading states do not request
     * it again; it stays false when no URL is available, and the next loading state tries again.
     */
    private boolean lottieLoading = false;
    private ImageView statusIcon;
    private TextView statusText;

    private WelleVex2ReferTypeLayout referTypeLayout;
    private ImageView closeButton;

    private FrameLayout outlineFrame;
    private LayoutParams outlineParams;
    private LayoutParams containerParams;

    private FrameLayout contentFrame;

    private UploadFileItem fileItem;
    private int index;
    /**
     * Owned copy of the reference types; setReferTypeList refills it in place and the same
     * instance is handed to referTypeLayout. An empty list hides the type bar and clears the
     * item's selected flag.
     */
    private List<ReferType> referTypeList = new ArrayList<>();

    /**
     * Pixel value of MARGIN_DP, computed once at construction and used as the base inset by
     * applyTransition.
     */
    private int margin = DimenUtil.dpToPx(MARGIN_DP);

    /**
     * Receives the action codes that notifyAction forwards; onReferTypeSelected also casts the
     * registered callback to UploadItemCallback, so the registered callback must be of that type.
     */
    public interface ActionCallback {
        void onAction(int action);
    }

    public WelleVex2UploadItemView(@NonNull Context context, boolean lightStyle, ActionHandler actionHandler) {

        super(context);

        this.lightStyle = lightStyle;
        this.actionHandler = actionHandler;

        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // Draws the whole tile into a hardware layer.
            setLayerType(LAYER_TYPE_HARDWARE, null);

            // Child order inside roundedContainer sets the drawing order: content placeholder,
            // then image, then loading mask, then the type bar at the bottom, and the close button
            // last so that it sits on top.
            roundedContainer = new RoundedFrameLayout(getContext());
            roundedContainer.setRadius(DimenUtil.dpToPx(12f));
            containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            containerParams.setMargins(margin, margin, margin, margin);
            containerParams.gravity = Gravity.CENTER;
            addView(roundedContainer, containerParams);

            // Empty-state placeholder with the add icon and label; it is drawn beneath the image,
            // which covers it whenever uploadImage is visible.
            contentFrame = new FrameLayout(getContext());
            roundedContainer.addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            contentFrame.addView(contentLayout, layoutParams);

            addIcon = new ImageView(getContext());
            contentLayout.addView(addIcon, new LinearLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)));

            addText = new TextView(getContext());
            addText.setSingleLine();
            addText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            addText.setPadding(0, DimenUtil.dpToPx(8f), 0, 0);
            // Fixed placeholder label; applyTheme hides it when the style is not light.
            addText.setText("导入");
            contentLayout.addView(addText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            uploadImage = new ImageView(getContext());
            uploadImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            roundedContainer.addView(uploadImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Dark mask over the image that holds the animation, status icon and status text;
            // refreshState shows it while loading, on error, and on success only when the item is
            // cached.
            loadingFrame = new FrameLayout(getContext());
            roundedContainer.addView(loadingFrame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            loadingLayout = new LinearLayout(getContext());
            loadingLayout.setOrientation(LinearLayout.VERTICAL);
            loadingLayout.setGravity(Gravity.CENTER);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            loadingFrame.addView(loadingLayout, layoutParams);

            lottieFrame = new FrameLayout(getContext());
            loadingLayout.addView(lottieFrame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            lottieView = new ExLottieView(getContext());
            lottieView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lottieFrame.addView(lottieView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Centred 24dp icon stacked on the animation inside lottieFrame, so the icon and the
            // animation share a single slot above the status text.
            statusIcon = new ImageView(getContext());
            LayoutParams params = new LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
            params.gravity = Gravity.CENTER;
            lottieFrame.addView(statusIcon, params);

            statusText = new TextView(getContext());
            statusText.setSingleLine();
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            statusText.setPadding(0, DimenUtil.dpToPx(7), 0, 0);
            statusText.getPaint().setFakeBoldText(true);
            loadingLayout.addView(statusText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The type layout gets this view as its ActionHandler, so its actions go through
            // handleAction to the handler passed to the constructor.
            referTypeLayout = new WelleVex2ReferTypeLayout(getContext(), this);
            referTypeLayout.setVisibility(GONE);
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            roundedContainer.addView(referTypeLayout, layoutParams);

            // Ignores touches while fully transparent.
            closeButton = new AppCompatImageView(getContext()) {

                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    if (getAlpha() == 0f) {
                        return false;
                    }
                    return super.dispatchTouchEvent(ev);
                }
            };
            // Uneven padding (10 left and bottom, 6 top and right) places the 16dp glyph near the
            // top-right corner while enlarging the touch area; the box is 10+6+16 = 32dp wide and
            // 6+10+16 = 32dp tall.
            closeButton.setPadding(DimenUtil.dpToPx(10f), DimenUtil.dpToPx(6f), DimenUtil.dpToPx(6f), DimenUtil.dpToPx(10f));
            LayoutParams closeButtonParams = new LayoutParams(
                    closeButton.getPaddingLeft() + closeButton.getPaddingRight() + DimenUtil.dpToPx(16f),
                    closeButton.getPaddingTop() + closeButton.getPaddingBottom() + DimenUtil.dpToPx(16f));
            // Gravity RIGHT with no vertical gravity places the button at the top-right of the
            // container.
            closeButtonParams.gravity = Gravity.RIGHT;
            roundedContainer.addView(closeButton, closeButtonParams);

            // Added to this view after roundedContainer with the same margins, so its stroke
            // background and foreground from applyTheme are drawn over the tile's edge.
            outlineFrame = new FrameLayout(getContext());
            outlineParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            outlineParams.setMargins(margin, margin, margin, margin);
            addView(outlineFrame, outlineParams);
        }
        ISurgeon iSurgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon1, "4")) {
            iSurgeon1.surgeon$dispatch("4", new Object[]{this});
        } else {
            // Four separate listeners split the tile into tap zones: the empty placeholder, the
            // close button, the image and the loading mask. Each listener receives this view and
            // reaches it through the static helpers below.
            contentFrame.setOnClickListener(new ReplaceClickListener(this, true));
            closeButton.setOnClickListener(new ResetClickListener(this, true));
            uploadImage.setOnClickListener(new ErrorRetryClickListener(this, true, 500L));
            loadingFrame.setOnClickListener(new ToggleClickListener(this, true));
        }
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "15")) {
            iSurgeon2.surgeon$dispatch("15", new Object[]{this});
        } else {
            // Same reset as the id "15" branch in setFileItem: empty state and no image.
            refreshState(STATE_INITIAL, false);
            uploadImage.setImageDrawable(null);
        }
    }

    /** Passes an action of the item's click listeners (0 remove, 1 replace or retry, 2 panel, 3 pick) on. */
    static void notifyAction(WelleVex2UploadItemView view, int action) {
        // A null callback means that actions are dropped silently.
        ActionCallback callback = view.actionCallback;
        if (callback != null) {
            callback.onAction(action);
        }
    }

    /**
     * Static accessors that read the fields directly, unlike getFileItem, which goes through the
     * dispatcher first.
     */
    static UploadFileItem accessFileItem(WelleVex2UploadItemView view) {
        return view.fileItem;
    }

    static ImageView accessStatusIcon(WelleVex2UploadItemView view) {
        return view.statusIcon;
    }

    static void onReferTypeSelected(WelleVex2UploadItemView view, int i) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{view, Integer.valueOf(i)});
            return;
        }
        // Collapses the type bar before reporting, then forwards the widget and item view held by
        // the UploadItemCallback together with the chosen index; with no callback set, only the
        // fold happens.
        view.referTypeLayout.setFolded(true);
        ActionCallback actionCallback = view.actionCallback;
        if (actionCallback != null) {
            UploadItemCallback uploadItemCallback = (UploadItemCallback) actionCallback;
            WelleVex2UploadWidget.onItemReferTypeSelected(uploadItemCallback.widget, uploadItemCallback.itemView, i);
        }
    }

    // No local implementation; only reachable through the surgeon dispatch.
    private void setProgress(int total) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "20")) {
            iSurgeon.surgeon$dispatch("20", new Object[]{this, Integer.valueOf(total)});
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The filter clears no paint flags and adds bitmap filtering and anti-aliasing to every
        // child drawn through this canvas, which smooths scaled and rounded content.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A fully transparent tile swallows no touches and lets them fall through to views behind
        // it.
        if (getAlpha() == 0) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setFileItem(UploadFileItem fileItem, int itemIndex) {
        ImageView imageView = uploadImage;
        WelleVex2ReferTypeLayout typeLayout = referTypeLayout;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            iSurgeon.surgeon$dispatch("12", new Object[]{this, fileItem, Integer.valueOf(itemIndex)});
            return;
        }
        // Stores the item and index before anything else, because refreshState and the setters
        // read these fields.
        this.fileItem = fileItem;
        index = itemIndex;
        // The type layout is given the current item and the same owned list on every bind, so it
        // reflects the new item's checked type.
        typeLayout.setCheckedItem(fileItem);
        typeLayout.setReferTypes(referTypeList);
        if (fileItem == null) {
            setRefImgPublic(true);
            setShowReplaceMask(false);
            ISurgeon iSurgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon1, "15")) {
                iSurgeon1.surgeon$dispatch("15", new Object[]{this});
            } else {
                refreshState(STATE_INITIAL, false);
                imageView.setImageDrawable(null);
            }
            return;
        }
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "13")) {
            iSurgeon2.surgeon$dispatch("13", new Object[]{this, fileItem});
        } else {
            imageView.setImageDrawable(null);
            ISurgeon iSurgeon3 = $surgeonFlag;
            String[] values;
            if (InstrumentAPI.support(iSurgeon3, "14")) {
                values = (String[]) iSurgeon3.surgeon$dispatch("14", new Object[]{fileItem});
            } else {
                // The cloud marker is compared against the local path, not the URL; such items are
                // never redirected to a local copy.
                String url = fileItem.getUrl();
                boolean cloudDrive = "cloud_alvania".equals(fileItem.getLocalPath());
                // An empty source tag is normalised to null, so previewUrl ends up null when there
                // is no tag and the local-copy rule does not apply.
                String sourceTag = null;
                if (!TextUtils.isEmpty(fileItem.getSourceTag())) {
                    sourceTag = fileItem.getSourceTag();
                }
                // Network images without a source tag are shown from their local copy.
                String previewUrl = StringUtils2.isEmpty(sourceTag) && URLUtil.isNetworkUrl(url) && !cloudDrive
                        && !InternalUrlChecker.isInternalUrl(url) ? DownloadAndCopyUtils.getLocalCopyPath(url) : sourceTag;
                // Three candidate sources in order: the upload manager's URL for the material id,
                // the item's own URL, and the preview path chosen above. For an http URL with no
                // tag that is not internal or cloud, the third one is the local copy path.
                values = new String[]{UploadManager.getInstance().getUrl(fileItem.getMaterialId()), url, previewUrl};
            }
            // Requests the image at 132 x 176 dp; the UploadItemImageTarget gets both this view
            // and the item, so a result can be related to the item it was requested for.
            WelleVexHelper.loadImageInto(uploadImage, DimenUtil.dpToPx(132f), DimenUtil.dpToPx(176f), values[0], values[1], values[2], new UploadItemImageTarget(this, fileItem));
        }
        // The selected flag follows whether any reference types exist, and it is set before
        // refreshState so the new state sees it.
        fileItem.setSelected(!referTypeList.isEmpty());
        // The page index doubles as the display state; any value outside 0 to 3 is stored but
        // changes no visibility.
        refreshState(fileItem.getPageIndex(), false);
        // Only the loading state passes a value on, the page count, to setProgress.
        if (fileItem.getPageIndex() == 1) {
            setProgress(fileItem.getPageCount());
        }
    }

    public void applyTheme() {
        FrameLayout view = outlineFrame;
        View view2 = uploadImage;
        TextView text = addText;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this});
            return;
        }
        // GradientDrawable corner radii take four x,y pairs, so one radius fills all eight
        // entries, copying the container's current first-corner radius.
        float[] p2 = new float[8];
        float radius = getRadius();
        Arrays.fill(p2, radius);

        // Two concentric strokes on the outline frame: a 1.5dp background ring, which
        // applyTransition fades, and a 0.5dp foreground hairline, which stays.
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setStroke(DimenUtil.dpToPx(1.5f), ResourceUtil.getColor("Default_White100"));
        gradientDrawable1.setCornerRadii(p2);
        view.setBackground(gradientDrawable1);

        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setStroke(DimenUtil.dpToPx(0.5f), ResourceUtil.getColor("Default_Black5"));
        gradientDrawable2.setCornerRadii(p2);
        view.setForeground(gradientDrawable2);

        // Shadow colours and outline only exist from API 28 in this code; on older versions the
        // tile gets no elevation here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOutlineAmbientShadowColor(0x40000000);
            setOutlineSpotShadowColor(0x40000000);
            setOutlineProvider(new ViewOutlineProvider() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void getOutline(View view3, Outline outline) {
                    ISurgeon iSurgeon1 = $surgeonFlag;
                    if (InstrumentAPI.support(iSurgeon1, "1")) {
                        iSurgeon1.surgeon$dispatch("1", new Object[]{this, view3, outline});
                        return;
                    }
                    // The outline uses the radius captured when applyTheme ran; later radius
                    // changes from applyTransition do not reach it until applyTheme runs again.
                    outline.setRoundRect(0, 0, view3.getWidth(), view3.getHeight(), radius);
                }
            });
            setElevation(DimenUtil.dpToPx(6));
        }

        if (lightStyle) {
            addIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_add_wt_24));
            text.setTextColor(Color.WHITE);
            text.setShadowLayer(DimenUtil.dpToPx(1), 0, 0, lightStyle ? ResourceUtil.getColorWithAlpha(Color.BLACK, 0.2f) : 0);
            text.setVisibility(View.VISIBLE);
            contentFrame.setBackground(ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_empty));
        } else {
            addIcon.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_refer_add_24, "Default_Grey50"));
            text.setTextColor(ResourceUtil.getColor("Default_Grey50"));
            text.setVisibility(View.GONE);
            contentFrame.setBackground(new ColorDrawable(ResourceUtil.getColor("Default_White90")));
        }
        // The grey background shows while the image is empty; the black foreground at alpha 10 is
        // the faint tint that applyTransition later raises.
        view2.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey1"));
        view2.setForeground(new ColorDrawable(ResourceUtil.getColorWithAlpha(-16777216, 0.5f)));
        view2.getForeground().setAlpha(10);
        loadingFrame.setBackgroundColor(ResourceUtil.getColorWithAlpha(-16777216, 0.5f));
        // Two-state icon: the selected state draws the switch icon (success with cache) and the
        // default draws the refresh icon (error), matching setSelected in refreshState.
        ThemeDrawable stateDrawable = new ThemeDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_switch_24));
        stateDrawable.addState(new int[]{}, ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_refresh_24));
        statusIcon.setImageDrawable(stateDrawable);
        statusText.setTextColor(Color.WHITE);
        closeButton.setImageDrawable(ResourceUtil.getDrawable(R.drawable.as_ai_gen_refer_close));
    }

    /**
     * Needs applyTheme first: the outline-frame drawables and the image foreground are only
     * adjusted when present, and they are cast to GradientDrawable, the type applyTheme installs.
     */
    public void applyTransition(float radius, float alpha, float scale) {
        ImageView view = uploadImage;
        RoundedFrameLayout roundedFrameLayout = roundedContainer;
        LinearLayout linearLayout = loadingLayout;
        LinearLayout linearLayout2 = contentLayout;
        FrameLayout frameLayout = outlineFrame;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "21")) {
            iSurgeon.surgeon$dispatch("21", new Object[]{this, Float.valueOf(radius), Float.valueOf(alpha), Float.valueOf(scale)});
            return;
        }
        // Both inner layouts get the same scale, so getInnerScale can read it back from
        // contentLayout alone.
        linearLayout2.setScaleX(scale);
        linearLayout2.setScaleY(scale);

        linearLayout.setScaleX(scale);
        linearLayout.setScaleY(scale);

        // Close and type-bar alpha follow the transition; at alpha 0 the close button ignores
        // touches through its dispatchTouchEvent override.
        referTypeLayout.setAlpha(alpha);
        closeButton.setAlpha(alpha);

        roundedFrameLayout.setRadius(radius);
        float[] p2 = new float[8];
        Arrays.fill(p2, radius);

        if (frameLayout.getBackground() != null) {
            // mutate keeps these changes on this drawable instance instead of any constant state
            // shared with other drawables. The ring fades in as alpha drops: alpha 0.5 gives (1 -
            // 0.5) * 255 = 127.
            GradientDrawable gradientDrawable = ((GradientDrawable) frameLayout.getBackground().mutate());
            gradientDrawable.setCornerRadii(p2);
            gradientDrawable.setAlpha((int) ((1 - alpha) * 255));
        }
        if (frameLayout.getForeground() != null) {
            GradientDrawable gradientDrawable = ((GradientDrawable) frameLayout.getForeground().mutate());
            gradientDrawable.setCornerRadii(p2);
        }

        // The local margin shadows the field. At density 3, dpToPx(1) is 3, so alpha 0.5 gives 3 +
        // (int) 1.5 = 4px and alpha 0 gives 6px.
        int margin = this.margin + (int) (DimenUtil.dpToPx(MARGIN_DP) * (1 - alpha));
        // Layout is only requested when the inset actually changes, not on every transition frame.
        if (containerParams.leftMargin != margin) {
            containerParams.setMargins(margin, margin, margin, margin);
            roundedFrameLayout.requestLayout();
        }

        if (view.getForeground() != null) {
            // Only tiles after the first darken as alpha falls, clamped to 10 to 255: alpha 0.5
            // gives 127. Index 0 stays at 10.
            view.getForeground().setAlpha(index > 0 ? (int) ViewUtilsKt.clamp((1 - alpha) * 255, 10f, 255f) : 10);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // An empty tile at index above 0 loses its shadow entirely; otherwise the elevation is
            // 6dp scaled by alpha, so alpha 0.5 gives half.
            setElevation((getFileItem() == null && index > 0 ? 0 : DimenUtil.dpToPx(6f)) * alpha);
        }
    }

    public float getCloseAlpha() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "24")) {
            return ((Float) iSurgeon.surgeon$dispatch("24", new Object[]{this})).floatValue();
        }
        // In the code here, only applyTransition changes this alpha, so it reports the last
        // transition value, or the View default of 1 before any transition.
        return closeButton.getAlpha();
    }

    public UploadFileItem getFileItem() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            return (UploadFileItem) iSurgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return fileItem;
    }

    public float getInnerScale() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "23")) {
            return ((Float) iSurgeon.surgeon$dispatch("23", new Object[]{this})).floatValue();
        }
        return contentLayout.getScaleX();
    }

    public float getRadius() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "22")) {
            return ((Float) iSurgeon.surgeon$dispatch("22", new Object[]{this})).floatValue();
        }
        // Takes the first corner's radius, on the basis that all corners share the one value set
        // in the constructor or in applyTransition.
        return roundedContainer.getRadius()[0];
    }

    public WelleVex2ReferTypeLayout getReferTypeLayout() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            return (WelleVex2ReferTypeLayout) iSurgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return referTypeLayout;
    }

    public ImageView getUploadImageView() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (ImageView) iSurgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return uploadImage;
    }

    public void refreshState(int newState, boolean force) {
        TextView textView = statusText;
        ImageView imageView = closeButton;
        FrameLayout view = loadingFrame;
        WelleVex2ReferTypeLayout typeLayout = referTypeLayout;
        ImageView imageView2 = uploadImage;
        ImageView imageView3 = statusIcon;
        ExLottieView exLottieView = lottieView;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            iSurgeon.surgeon$dispatch("19", new Object[]{this, Integer.valueOf(newState), force});
            return;
        }
        // Force exists because setters change inputs such as showClose, the type list or the
        // cached flag without changing the state number; without it the visibility would not be
        // recomputed.
        if (state == newState && !force) {
            return;
        }
        state = newState;
        // Empty state hides everything on the container except the placeholder and leaves the
        // status icon and text untouched.
        if (newState == STATE_INITIAL) {
            imageView2.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            exLottieView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        } else if (newState == STATE_SUCCESS) {
            imageView2.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(referTypeList.isEmpty() ? View.GONE : View.VISIBLE);
            // On success the mask only appears for a cached item, where it acts as a replace
            // overlay with the selected (switch) icon.
            view.setVisibility(fileItem != null && fileItem.isCached() ? View.VISIBLE : View.GONE);
            exLottieView.setVisibility(View.GONE);
            imageView.setVisibility(showClose ? View.VISIBLE : View.GONE);
            if (fileItem != null && fileItem.isCached()) {
                textView.setText("替换");
                imageView3.setVisibility(View.VISIBLE);
                imageView3.setSelected(true);
            }
        } else if (newState == STATE_LOADING) {
            ISurgeon iSurgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon1, "2")) {
                iSurgeon1.surgeon$dispatch("2", new Object[]{this});
            } else if (!lottieLoading) {
                String enterLoadingLottieUrl = LNCanvasViewCmsModel.INSTANCE.getEnterLottieResSync();
                if (!StringUtils2.isEmpty(enterLoadingLottieUrl)) {
                    lottieLoading = true;
                    exLottieView.loadAnimationFromUrl(enterLoadingLottieUrl, lottieComposition -> {
                        lottieView.setComposition(lottieComposition);
                        lottieView.setAutoplay(true);
                        lottieView.loop(true);
                        lottieView.playAnimation();
                    });
                }
            }
            imageView2.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(referTypeList.isEmpty() ? View.GONE : View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            exLottieView.setVisibility(View.VISIBLE);

            // While loading, the icon slot is left to the animation and the status text is
            // cleared.
            imageView3.setVisibility(View.GONE);
            textView.setText("");
            imageView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        } else if (newState == STATE_ERROR) {
            imageView2.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(referTypeList.isEmpty() ? View.GONE : View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            exLottieView.setVisibility(View.GONE);
            imageView3.setVisibility(View.VISIBLE);
            // Unselected state makes the icon draw the refresh image.
            imageView3.setSelected(false);
            textView.setText("重试");
            imageView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> map, Map<Object, Object> map2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "25")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("25", new Object[]{this, Integer.valueOf(action), map, map2})).booleanValue();
        }
        ActionHandler actionHandler2 = this.actionHandler;
        // Delegates to the handler given at construction; without one the action is reported as
        // not handled.
        return actionHandler2 != null && actionHandler2.handleAction(action, map, map2);
    }

    public boolean isShowReplaceMask() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("10", new Object[]{this})).booleanValue();
        }
        // True only for a cached item whose page index is 3, the success state, which is the one
        // case where refreshState shows the replace mask.
        if (fileItem == null || !fileItem.isCached() || fileItem.getPageIndex() != 3) {
            return false;
        }
        return true;
    }

    public void setOnActionCallback(ActionCallback actionCallback2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            iSurgeon.surgeon$dispatch("18", new Object[]{this, actionCallback2});
            return;
        }
        actionCallback = actionCallback2;
    }

    public void setRefImgPublic(boolean z) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            iSurgeon.surgeon$dispatch("9", new Object[]{this, Boolean.valueOf(z)});
        } else if (fileItem != null) {
            fileItem.setEnabled(z);
            refreshState(fileItem.getPageIndex(), true);
        }
    }

    public void setReferTypeList(List<ReferType> list) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, list});
            return;
        }
        // Copies the entries so later changes to the caller's list have no effect here; a null
        // list leaves it empty.
        referTypeList.clear();
        if (list != null) {
            referTypeList.addAll(list);
        }
        referTypeLayout.setReferTypes(referTypeList);
        // With an item bound, the selected flag and the type bar's visibility are refreshed
        // straight away; otherwise they are applied on the next setFileItem.
        if (fileItem != null) {
            fileItem.setSelected(!referTypeList.isEmpty());
            refreshState(fileItem.getPageIndex(), true);
        }
    }

    public void setShowClose(boolean z) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            iSurgeon.surgeon$dispatch("7", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // Stored even without an item, so the next refreshState call uses it.
        this.showClose = z;
        if (fileItem != null) {
            refreshState(fileItem.getPageIndex(), true);
        }
    }

    public void setShowReplaceMask(boolean cache) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, Boolean.valueOf(cache)});
        } else if (fileItem != null) {
            // The cached flag decides whether the success state shows the replace mask, so the
            // state is forced again to apply it.
            fileItem.setCached(cache);
            refreshState(fileItem.getPageIndex(), true);
        }
    }
}

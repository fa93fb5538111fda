/*
 * Decides whether to show an in-app rating dialog for a scene, and builds it in one of two
 * layouts: a five-star picker with a submit button, or an animation with encourage and suggest
 * buttons. showDialog first consults the scene manager and the CMS config. It then checks a global
 * show count and a day-based gap kept in the "app_comment" preferences, and refuses while an
 * earlier dialog is still showing. Button clicks send statistics and open either the market
 * comment page or the feedback link, then reach the caller's listener. After a show, the count,
 * the time and the scene's record are updated on the work thread.
 */
package com.alrivik.feature.appcomment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import appcontext.AppContextHolder;
import events.StatEvents;
import app.files.FileUtils2;
import message.MessageBus;
import message.NotificationCenter;
import com.alibaba.android.newsharedpreferences.SharedPreferencesUtils;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.appcomment.helper.MarketCommentLauncher;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import util.DimenUtil;

/**
 * Shared through SingletonHolder; keeps the latest CMS data and the latest dialog, so a second
 * call cannot stack dialogs.
 */
public class AppCommentManager {

    /**
     * Preferences file holding the number of dialogs shown across all scenes and the time of the
     * last one, in epoch milliseconds.
     */
    private static final String SP_NAME = "app_comment";
    private static final String KEY_SHOW_COUNT = "key_show_count";
    private static final String KEY_SHOW_TIME = "key_show_time";

    /**
     * Refreshed at the start of every showDialog call, even one that later returns early; the
     * dialog's constructor reads it for the animation path and the description.
     */
    private AppCommentCmsData cmsData;

    public static AppCommentManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Last dialog shown; used only to skip a new one while it is still on screen.
     */
    private CommentDialog dialog;

    public void showCachedDialog() {
        // A null scene means nothing to show; otherwise the scene goes through every showDialog
        // check with no description and no listeners.
        String scene = AppCommentSceneManager.AppCommentSceneManagerHolder.getInstance().claimPendingScene();
        if (scene != null) {
            showDialog(null, scene, null, null);
        }
    }

    /**
     * @param desc          评论说明
     * @param scene         弹窗触发场景
     * @param listener      按钮点击回调
     * @param cancelListener 取消回调
     */
    public void showDialog(String desc, String scene, ProDialogClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        // Checks run in this order, and any failure returns silently: the scene manager's
        // per-scene rule, CMS data present, global show count below maxCount, enough days since
        // the last show, no dialog currently showing.
        AppCommentCmsConfig cmsConfig = AppCommentCmsConfig.AppCommentCmsConfigHolder.INSTANCE;
        this.cmsData = cmsConfig.getCmsData();
        if (!AppCommentSceneManager.AppCommentSceneManagerHolder.getInstance().shouldShowGuide(scene)) {
            return;
        }
        AppCommentCmsData cmsData = cmsConfig.getCmsData();
        if (cmsData == null) {
            return;
        }

        // Example: maxCount 2 and two earlier shows stored, so it returns. A missing key reads as
        // 0, so the first show passes.
        if (getSpInt(AppContextHolder.getContext(), KEY_SHOW_COUNT, 0) >= cmsData.getMaxCount()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // timeGap is in days: 3 gives 3 × 86400000 = 259200000 ms, so a dialog last shown two days
        // ago is refused. With no stored time, the default 0 makes the difference the whole epoch
        // time, which passes any realistic gap.
        if (currentTime - getSpLong(AppContextHolder.getContext(), KEY_SHOW_TIME, 0L) < cmsData.getTimeGap() * 86400000L) {
            return;
        }

        String cmsText = AppCommentSceneManager.AppCommentSceneManagerHolder.getInstance().getGuideText(scene);
        int dialogStyle = AppCommentSceneManager.AppCommentSceneManagerHolder.getInstance().getDialogStyle(scene);

        // Checked after the text and style lookups but before any view is built.
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        CommentDialog dialog = new CommentDialog(AppContextHolder.getContext(), dialogStyle);
        // Star mode keeps its built-in title unless the CMS text is non-empty. The normal dialog
        // uses the CMS text first, then the caller's desc; setDescription ignores empty text, so
        // the constructor's default stays when both are empty.
        if (dialog.isStarMode()) {
            if (!TextUtils.isEmpty(cmsText)) {
                dialog.setTitleText(cmsText);
            }
        } else {
            dialog.setDescription(!TextUtils.isEmpty(cmsText) ? cmsText : desc);
        }
        dialog.setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog3 dialog, int which, Object extra) {
                CommentDialog commentDialog = (CommentDialog) dialog;
                // Star mode reacts only to the submit button, which stays disabled until a star is
                // picked, and a starCount of 0 sends nothing.
                if (commentDialog.isStarMode()) {
                    if (ProDialog3.YES_BUTTON_ID == which) {
                        int starCount = commentDialog.getStarCount();
                        if (starCount > 0) {
                            HashMap<String, String> starMap = new HashMap<>();
                            starMap.put("scene", scene);
                            starMap.put("star", String.valueOf(starCount));
                            StatAgent.click(StatEvents.STAR_DIALOG_SUBMIT, starMap);
                            HashMap<String, String> resultMap = new HashMap<>();
                            resultMap.put("scene", scene);
                            // Five stars: result 0, open the market comment page and mark the
                            // scene clicked. Three or four stars: result 1 only. One or two stars:
                            // result 1 plus the online feedback link.
                            if (starCount >= 5) {
                                resultMap.put("result", "0");
                                StatAgent.click(StatEvents.STAR_DIALOG_RESULT, resultMap);
                                MarketCommentLauncher.openVendorMarketComment();
                                AppCommentSceneManager.AppCommentSceneManagerHolder.getInstance().markClicked(scene);
                            } else {
                                resultMap.put("result", "1");
                                StatAgent.click(StatEvents.STAR_DIALOG_RESULT, resultMap);
                                if (starCount < 3) {
                                    MessageBus.getInstance().sendMessage(MessageDef.OPEN_ONLINE_FEEDBACK_LINK);
                                }
                            }
                        }
                    }
                } else {
                    HashMap<String, String> statMap = new HashMap<>();
                    statMap.put("scene", scene);
                    // Normal dialog: suggest opens the feedback link without marking the scene;
                    // encourage opens the market page and marks it.
                    if (ProDialog3.NO_BUTTON_ID == which) {
                        MessageBus.getInstance().sendMessage(MessageDef.OPEN_ONLINE_FEEDBACK_LINK);
                        StatAgent.click(StatEvents.NORMAL_DIALOG_SUGGEST, statMap);
                    } else if (ProDialog3.YES_BUTTON_ID == which) {
                        MarketCommentLauncher.openVendorMarketComment();
                        statMap.put("result", "0");
                        StatAgent.click(StatEvents.NORMAL_DIALOG_ENCOURAGE, statMap);
                        AppCommentSceneManager.AppCommentSceneManagerHolder.getInstance().markClicked(scene);
                    }
                }
                // The caller's listener runs after this handling, for every button id, and its
                // return value is dropped.
                if (listener != null) {
                    listener.onDialogClick(dialog, which, extra);
                }
                return false;
            }
        });
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        // Stored only after show(), so the isShowing guard sees it on the next call.
        this.dialog = dialog;
        NotificationCenter.getInstance().postNotification(NotificationDef.N_ON_SHOW_APP_COMMENT_DIALOG);
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("scene",scene);
        if (dialog.isStarMode()) {
            StatAgent.exposure(StatEvents.STAR_DIALOG_SHOW,statMap);
        } else {
            StatAgent.exposure(StatEvents.NORMAL_DIALOG_SHOW,statMap);
        }
        // The show time written here is what the gap check above compares against next time;
        // recordShow passes the scene to the scene manager.
        ThreadManager.post(ThreadManager.THREAD_WORK, new Runnable() {
            @Override
            public void run() {
                int count = getSpInt(AppContextHolder.getContext(), KEY_SHOW_COUNT, 0);
                count++;
                putSpInt(AppContextHolder.getContext(), KEY_SHOW_COUNT, count);
                putSpLong(AppContextHolder.getContext(), KEY_SHOW_TIME, System.currentTimeMillis());
                AppCommentSceneManager.AppCommentSceneManagerHolder.getInstance().recordShow(scene);
            }
        });
    }

    /**
     * Returns defValue when the preferences are unavailable or any Throwable is raised, so a
     * storage failure reads as never shown.
     */
    private static int getSpInt(Context context, String key, int defValue) {
        int value = defValue;
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME);
            if (sp != null) {
                value = sp.getInt(key, defValue);
            }
        } catch (Throwable ignored) {
        }
        return value;
    }

    /**
     * Same fallback as getSpInt; a failure yields the default 0, which passes the gap check.
     */
    private static long getSpLong(Context context, String key, long defValue) {
        long value = defValue;
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME);
            if (sp != null) {
                value = sp.getLong(key, defValue);
            }
        } catch (Throwable ignored) {
        }
        return value;
    }

    /**
     * Writes asynchronously with apply, and uses commit only if apply throws; any other failure is
     * swallowed, leaving the old value.
     */
    private static void putSpInt(Context context, String key, int value) {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putInt(key, value);
                    // apply 失败时退回 commit
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same write path as putSpInt, used for the last show time.
     */
    private static void putSpLong(Context context, String key, long value) {
        try {
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context, SP_NAME);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    editor.putLong(key, value);
                    // apply 失败时退回 commit
                    try {
                        editor.apply();
                    } catch (Throwable e) {
                        editor.commit();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Non-static inner class, so it reads the outer cmsData. The layout is built row by row
     * through the base dialog's helpers, so rows appear in creation order: image, title,
     * description, then stars or buttons.
     */
    class CommentDialog extends BaseProDialog {

        private ImageView m_closeImageView;

        private LottieAnimationViewEx m_lottieAnimationViewEx;
        private TextView m_descTV;
        private TextView titleView;

        private FrameLayout starContainer;
        private ImageView starLogo;
        private View divider;
        private TextView actionButton;

        private ImageView placeholderIcon;

        private LinearLayout starRow;
        /**
         * Filled by index in the constructor; index i stands for i + 1 stars.
         */
        private final ImageView[] starViews = new ImageView[5];
        /**
         * 0 until a star is tapped; afterwards between 1 and 5.
         */
        private int starCount = 0;

        /**
         * True only for style 1; every other style value builds the normal dialog.
         */
        private final boolean starMode;

        public CommentDialog(Context context, int style) {
            super(context);
            this.starMode = style == 1;
            //第一行
            addNewRow(Gravity.CENTER_HORIZONTAL);
            // Star mode: the logo fills a 60 dp square whose rounded background comes from
            // createBackground. Normal mode reserves a 200 × 100 dp animation view instead.
            if (starMode) {
                starContainer = new FrameLayout(mContext);
                starContainer.setBackground(createBackground());
                //加载logo
                starLogo = new ImageView(mContext);
                starLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                starLogo.setImageDrawable(ResourceUtil.getDrawable("appcoment_logo.png"));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                starContainer.addView(starLogo, lp);

                LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(
                        DimenUtil.toPx(60),
                        DimenUtil.toPx(60)
                );
                containerLp.topMargin = 0;
                getCurrentRow().addView(starContainer, containerLp);
            } else {
                m_lottieAnimationViewEx = new LottieAnimationViewEx(mContext);
                placeholderIcon = new ImageView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.toPx(200), DimenUtil.toPx(100));
                lp.topMargin = DimenUtil.toPx(10);
                getCurrentRow().addView(m_lottieAnimationViewEx, lp);
                placeholderIcon.setVisibility(View.GONE);
            }

            //第二行
            addNewRow(Gravity.CENTER);
            addTitle(starMode ? "网盘功能体验是否满意？" : "期待你的五星好评");
            titleView = getTitle();
            // Star mode gets 16 dp above the title and 6 dp below it; the normal dialog gets 10 dp
            // on each side.
            titleView.setPadding(DimenUtil.toPx(16), DimenUtil.toPx(starMode ? 16 : 10), DimenUtil.toPx(16), DimenUtil.toPx(starMode ? 6 : 10));
            if (starMode) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.getPaint().setFakeBoldText(true);
            }

            m_descTV = new TextView(mContext);
            m_descTV.setGravity(Gravity.CENTER);
            m_descTV.setTextSize(14);
            // Long descriptions are cut to two lines with an ellipsis.
            m_descTV.setMaxLines(2);
            m_descTV.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp2.topMargin = DimenUtil.toPx(starMode ? 4 : 10);
            lp2.bottomMargin = DimenUtil.toPx(starMode ? 16 : 30);
            // addNewRow returns the row it creates, so the description goes directly into that new
            // row.
            addNewRow(Gravity.CENTER).addView(m_descTV, lp2);

            if (starMode) {
                addNewRow(Gravity.CENTER);
                starRow = new LinearLayout(mContext);
                starRow.setOrientation(LinearLayout.HORIZONTAL);
                starRow.setGravity(Gravity.CENTER);
                int w = DimenUtil.toPx(24);
                int spacing = DimenUtil.toPx(20);
                // Each star is 24 dp square with 20 dp between neighbours, so the row is 5 × 24 +
                // 4 × 20 = 200 dp wide; each click listener carries its star number, 1 to 5.
                for (int i = 0; i < 5; i++) {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv.setAdjustViewBounds(false);
                    iv.setImageDrawable(ResourceUtil.getDrawable("appcoment_star_outline.png"));
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, w);
                    if (i > 0) {
                        p.leftMargin = spacing;
                    }
                    final int starNumber = i + 1;
                    iv.setOnClickListener(new AppCommentClickListener(this,starNumber));
                    starRow.addView(iv, p);
                    starViews[i] = iv;
                }
                LinearLayout.LayoutParams starRowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, w);
                starRowLp.topMargin = DimenUtil.toPx(8);
                starRowLp.bottomMargin = DimenUtil.toPx(20);
                getCurrentRow().addView(starRow, starRowLp);

                //调整下root的左右padding
                int topPadding = mRoot.getPaddingTop();
                int bottomPadding = mRoot.getPaddingBottom();
                mRoot.setPadding(0, topPadding, 0, bottomPadding);

                // 分隔线
                divider = new View(mContext);
                divider.setBackgroundColor(ResourceUtil.getColor("Line"));
                LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        Math.max(1, DimenUtil.toPx(0.5f))
                );
                mRoot.addView(divider, divLp);

                // 底部按钮
                actionButton = new TextView(mContext);
                actionButton.setText("提交");
                actionButton.setGravity(Gravity.CENTER);
                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                actionButton.setTextColor(ResourceUtil.getColor("Quark_Blue"));
                actionButton.getPaint().setFakeBoldText(true);
                actionButton.setBackground(null);
                actionButton.setPadding(0, 0, 0, 0);
                // The YES id and the dialog as click listener let the tap reach the dialog's click
                // handling with the id that showDialog's listener tests in star mode.
                actionButton.setId(ProDialog3.YES_BUTTON_ID);
                actionButton.setOnClickListener(this);
                LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DimenUtil.toPx(50)
                );
                mRoot.addView(actionButton, btnLp);

                // Starts disabled at 40% opacity; onStarSelected enables it.
                if (starMode && actionButton != null) {
                    actionButton.setEnabled(false);
                    actionButton.setAlpha(0.4f);
                }
                refreshStars();
            } else {
                addYesButton("去鼓励");
                setYesButtonTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));
                setYesButtonBackground(ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f), ResourceUtil.getColorWithAlpha("Button_Blue", 1.0f));
                actionButton = getYesButton();
                // The encourage button spans the width with no margins; the suggest button sits 12
                // dp below it with 20 dp beneath.
                applyButtonMargins(actionButton, 0, 0, 0, 0);


                addNoButton("提建议");
                TextView noButton = getNoButton();
                applyButtonMargins(noButton, 12, 20, 0, 0);
            }

            // The close icon is added to the window's decor view rather than the dialog content,
            // at the top end corner with 16 dp insets; nothing is attached when there is no
            // window.
            m_closeImageView = new ImageView(mContext);
            m_closeImageView.setImageDrawable(ResourceUtil.getDrawable("appcoment_close.png"));
            m_closeImageView.setOnClickListener(new AppCommentDismissListener(this));
            FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(DimenUtil.toPx(24), DimenUtil.toPx(24), Gravity.TOP | Gravity.END);
            closeLp.topMargin = DimenUtil.toPx(16);
            closeLp.rightMargin = DimenUtil.toPx(16);
            Window window = this.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.appcomment_dialog_anim);
                ViewGroup dialogRoot = (ViewGroup) window.getDecorView();
                dialogRoot.addView(m_closeImageView, closeLp);
            }
            setBottomRadiusEnable(true);
            // The dialog is shown here, inside the constructor, before the description and
            // animation are set.
            super.show();
            if (starMode) {
                // Star mode always starts with this fixed description; showDialog changes only the
                // title in star mode.
                setDescription("期待你的五星好评");
            } else {
                LottieSource lottieSource;
                // A non-empty CMS path is read as a local themed file with a day or night
                // subfolder; otherwise the bundled asset folder is used with its plain data.json.
                if (cmsData != null && !TextUtils.isEmpty(cmsData.getLottiePath())) {
                    lottieSource = new LottieSource(cmsData.getLottiePath(),false, false);
                } else {
                    lottieSource = new LottieSource( "lottie/toast/blink",true, true);
                }
                // Any failure here, such as a missing file or invalid JSON, is swallowed, and the
                // dialog stays without an animation.
                try {
                    m_lottieAnimationViewEx.cancelAnimation();
                    if (lottieSource.isAsset()) {
                        m_lottieAnimationViewEx.setAnimation(lottieSource.getAnimationPath());
                        m_lottieAnimationViewEx.setImageAssetsFolder(lottieSource.getImagesFolder());
                    } else {
                        String jsonPath = lottieSource.getAnimationPath();
                        File file = new File(jsonPath);
                        String json = FileUtils2.readText(file);
                        // The file text is parsed into a JSONObject, so invalid JSON throws into
                        // the catch below; the re-serialised text goes to Lottie, and images then
                        // come through AppCommentLottieImageLoader.
                        JSONObject root = new JSONObject(json);
                        m_lottieAnimationViewEx.setAnimationFromJson(root.toString());
                        m_lottieAnimationViewEx.setImageAssetDelegate(new AppCommentLottieImageLoader(this,lottieSource));
                    }
                    m_lottieAnimationViewEx.requestPlay();
                    m_lottieAnimationViewEx.setMaxProgress(1.0f);
                    // The repeat count is set to infinite after playback is requested.
                    m_lottieAnimationViewEx.setRepeatCount(ValueAnimator.INFINITE);
                } catch (Exception ignored) {
                }
                // Default normal-mode description; showDialog may replace it afterwards with
                // non-empty CMS or caller text.
                String desc = "";
                if (cmsData != null && !TextUtils.isEmpty(cmsData.desc)) {
                    desc = cmsData.desc;
                } else {
                    desc = "夸克坚持极速、极简、无搜索广告，期待您能给我们稳稳的五星好评，我们会努力坚持提供更好的服务！";
                }
                setDescription(desc);
            }
            // Applies the theme colours once construction is done.
            onThemeChange();
        }

        @Override
        protected int getGravity() {
            return Gravity.CENTER;
        }

        @Override
        protected int getDialogWidth() {
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // Screen width minus 100 dp in star mode or 60 dp otherwise, so the star dialog is the
            // narrower one.
            return screenWidth - DimenUtil.toPx(starMode ? 100 : 60);
        }

        @Override
        public void onThemeChange() {
            super.onThemeChange();
            // Re-reads colours and drawables from ResourceUtil so they follow the current theme.
            // In star mode the submit text is then set to a fixed ARGB colour rather than a theme
            // colour.
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
            if (starMode) {
                m_descTV.setTextColor(ResourceUtil.getColor("Text_Black"));
                m_descTV.setAlpha(0.6F);
            } else {
                m_descTV.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            }
            if (m_closeImageView != null) {
                m_closeImageView.setImageDrawable(ResourceUtil.getDrawable("appcoment_close.png"));
            }
            if (starMode) {
                if (starContainer != null) {
                    starContainer.setBackground(createBackground());
                }
                if (starLogo != null) {
                    starLogo.setImageDrawable(ResourceUtil.getDrawable("appcoment_logo.png"));
                }
                if (divider != null) {
                    divider.setBackgroundColor(ResourceUtil.getColor("Line"));
                }
                if (actionButton != null) {
                    actionButton.setTextColor(0xFF007AFF);
                }
            }
            // Star images are reloaded too, keeping the current fill.
            refreshStars();
        }

        @Override
        protected int[] getRootPaddings() {
            // Star mode keeps one of the four 20 dp paddings and the normal dialog keeps three;
            // neither pads the last side.
            int padding = DimenUtil.toPx(20);
            if (starMode) {
                return new int[]{0, padding, 0, 0};
            } else {
                return new int[]{padding, padding, padding, 0};
            }
        }

        /**
         * Built fresh on each call so a theme change picks up the current colour; corners are 14
         * dp.
         */
        private GradientDrawable createBackground() {
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.RECTANGLE);
            bg.setCornerRadius(DimenUtil.toPx(14));
            bg.setColor(ResourceUtil.getColor("Quark_Blue_Light"));
            return bg;
        }

        public boolean isStarMode() {
            return starMode;
        }

        /**
         * Empty or null text is ignored, so the earlier text stays.
         */
        public void setDescription(CharSequence text) {
            if (!TextUtils.isEmpty(text)) {
                m_descTV.setText(text);
            }
        }

        /**
         * Ignores empty text, and does nothing before the title view exists.
         */
        public void setTitleText(CharSequence text) {
            if (!TextUtils.isEmpty(text) && titleView != null) {
                titleView.setText(text);
            }
        }

        /**
         * Arguments are in dp; width is forced to match the parent and height to 50 dp. Does
         * nothing unless the button already has margin-capable layout params.
         */
        private void applyButtonMargins(TextView button, float top, float bottom, float start, float end) {
            ViewGroup.LayoutParams lp = button.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mlp.height = DimenUtil.toPx(50);
                mlp.topMargin = DimenUtil.toPx(top);
                mlp.bottomMargin = DimenUtil.toPx(bottom);
                mlp.leftMargin = DimenUtil.toPx(start);
                mlp.rightMargin = DimenUtil.toPx(end);
                button.setLayoutParams(mlp);
            }
        }

        /**
         * Example: starCount 3 fills indices 0 to 2 and outlines 3 and 4; starCount 0 outlines all
         * five. No effect outside star mode.
         */
        private void refreshStars() {
            if (!starMode) return;
            for (int i = 0; i < starViews.length; i++) {
                ImageView v = starViews[i];
                if (v == null) continue;
                v.setImageDrawable(ResourceUtil.getDrawable(i < starCount ? "appcoment_star_filled.png" : "appcoment_star_outline.png"));
            }
        }

        /**
         * 选中星级后刷新星星并启用提交按钮
         */
        static void onStarSelected(CommentDialog dialog, int count) {
            // Counts outside 1 to 5 and calls on a normal dialog are ignored. A valid pick
            // replaces the previous count, so tapping a lower star reduces it.
            if (dialog.starMode && count >= 1 && count <= 5) {
                dialog.starCount = count;
                dialog.refreshStars();
                if (dialog.starMode && dialog.actionButton != null) {
                    dialog.actionButton.setEnabled(true);
                    dialog.actionButton.setAlpha(1.0f);
                }
            }
        }

        /**
         * Read by showDialog's click handler when submit is pressed.
         */
        public int getStarCount() {
            return starCount;
        }
    }

    /**
     * The instance is created when the holder class is first loaded, which happens on the first
     * getInstance call, and is never replaced.
     */
    private static class SingletonHolder {
        private static AppCommentManager instance = new AppCommentManager();

        static AppCommentManager get() {
            return instance;
        }
    }

    /**
     * Describes where a Lottie animation lives and builds its data.json and images paths from
     * that.
     */
    static class LottieSource {

        private String path;

        /**
         * true 代表 asset 中的资源，false 代表本地文件中的资源
         */
        private boolean asset;

        /**
         * true 代表默认文件，是静态文件，所以`animationPath` 参数需要带上 `/data.json`，
         * 否则，是支持肤色的 lottie，`animationPath` 参数需根据日夜间加上对应的文件夹，否则 Lottie 无法找到对应的 data.json
         */
        private boolean isDefault;

        /**
         * path is a folder without a trailing slash; both getters append to it.
         */
        LottieSource(@NonNull String path,boolean asset,boolean isDefault) {
            this.path = path;
            this.asset = asset;
            this.isDefault = isDefault;
        }

        /**
         * Example: path "dir", not default, night mode gives "dir/night/data.json"; the bundled
         * default "lottie/toast/blink" gives "lottie/toast/blink/data.json". The theme is read on
         * each call.
         */
        public String getAnimationPath() {
            if (isDefault) {
                return path + "/data.json";
            } else {
                return path + (ResourceUtil.isNightMode() ? "/night" : "/day") + "/data.json";
            }
        }

        /**
         * Same folder rule as getAnimationPath, ending in /images instead.
         */
        public String getImagesFolder() {
            if (isDefault) {
                return path + "/images";
            } else {
                return path + (ResourceUtil.isNightMode() ? "/night" : "/day") + "/images";
            }
        }

        public boolean isAsset() {
            return asset;
        }
    }
}

/*
 * Builds a full-screen, immersive playback window with three layers, added in this order: the
 * player container, a hidden "cannot play" page and a centered loading animation. It also forwards
 * window lifecycle events to the container. The container's presenter supplies the data source
 * type, and that type selects the page name, spm and extra stat fields that the ExtendedPageInfo
 * methods report. Lifecycle state codes and visibility changes toggle the container's showing flag
 * and pause or resume the loading animation. Callers end the spinner with stopLoading and switch
 * the empty page with showEmptyView and hideEmptyView, while a back-key release goes to the
 * presenter's screen-rotation handling.
 */
package com.alrivik.feature.solvirex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;
import java.util.Map;

import cms.CmsConfig;
import dimen.DimenUtil;
import message.MessageBus;
import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.StrUtil;
import app.util.BarHeightUtils;
import solvirex.page.SolviRexHistory;
import app.solvirex.SolviRexPresenter;

public class QkSolviRexWindow extends AbsWindow implements ExtendedPageInfo, WindowCallbacks {

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final QkSolviRexContainer container;
  private final LottieAnimationViewEx loadingView;
  private final RelativeLayout emptyView;
  /**
   * Cleared only by stopLoading; the delayed loader checks it, so the animation is never loaded
   * once loading has ended.
   */
  private boolean loadingActive = true;
  /**
   * Set only by window states 17 and 16 and false at start, so visibility changes keep the
   * container hidden and the spinner paused until state 17 arrives.
   */
  private boolean resumed = false;
  /**
   * When false, state 13 posts MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER with the presenter before
   * closing; changed through setNeedDoDetachAction.
   */
  private boolean detachOnClose = true;

  public QkSolviRexWindow(Context context) {
    super(context);
    setWindowNickName("QkSolviRexWindow");
    // The flag defaults to true when the config has no value, which makes the window transparent
    // and turns off single-top.
    if (CmsConfig.getBoolean("qk_vf_push_anim_diy_enable", true)) {
      setTransparent(true);
      setSingleTop(false);
    }
    setEnableSwipeGesture(false);
    setWindowStatusBarMode(1);
    mStatusBarParam.setImmersive(true);
    getLayerContainer().setBackgroundColor(Color.BLACK);
    onThemeChanged();
    // The container gets this window and is marked showing before it is added as a full-size
    // layer.
    container = new QkSolviRexContainer(context, this);
    container.setShowing(true);
    addLayer(container, -1, -1);

    emptyView = new RelativeLayout(context);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    ImageView ivNoData = new ImageView(context);
    // The id lets the message text be placed with a BELOW rule; without it that rule could not
    // resolve.
    ivNoData.setId(View.generateViewId());
    int themeType = ResourceUtil.sThemeType;
    RelativeLayout.LayoutParams ivNoDataRlp = new RelativeLayout.LayoutParams(
        DimenUtil.dpToPx(120.0f), DimenUtil.dpToPx(120.0f));
    // The status bar height is added because the window is immersive; with a 24dp bar the image
    // top sits at 210dp.
    ivNoDataRlp.topMargin = DimenUtil.dpToPx(186.0f) + BarHeightUtils.getStatusBarHeight();
    ivNoDataRlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    ivNoDataRlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    Drawable ivNoDataImg = ResourcesCompat.getDrawable(getResources(), R.drawable.qk_vf_no_data,
        null);
    ivNoData.setImageDrawable(ivNoDataImg);
    ivNoData.setLayoutParams(ivNoDataRlp);
    emptyView.addView(ivNoData);

    ImageView ivBack = new ImageView(context);
    RelativeLayout.LayoutParams ivBackLp = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(24.0f),
        DimenUtil.dpToPx(24.0f));
    ivBackLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    ivBackLp.topMargin = DimenUtil.dpToPx(18.0f) + BarHeightUtils.getStatusBarHeight();
    ivBackLp.leftMargin = DimenUtil.dpToPx(20.0f);
    ivBack.setImageDrawable(ResourcesCompat
        .getDrawable(getResources(), R.drawable.icon_qk_vf_no_data_back, null));
    ivBack.setLayoutParams(ivBackLp);
    ivBack.setOnClickListener(new PresenterClickListener(this));
    emptyView.addView(ivBack);

    TextView tvNoData = new TextView(context);
    tvNoData.setTextColor(Color.parseColor("#4C4C4C"));
    tvNoData.setText("很遗憾！该漫剧不可播");
    tvNoData.setTextSize(16);
    // This id anchors the button's BELOW rule, the same way the image id anchors this text.
    tvNoData.setId(View.generateViewId());
    RelativeLayout.LayoutParams tvNoDataRlp = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tvNoDataRlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    tvNoDataRlp.addRule(RelativeLayout.BELOW, ivNoData.getId());
    tvNoData.setLayoutParams(tvNoDataRlp);
    emptyView.addView(tvNoData);

    TextView btnFindOther = new TextView(context);
    btnFindOther.setTextColor(Color.parseColor("#FFFFFF"));
    btnFindOther.setTextSize(16);
    btnFindOther.setGravity(Gravity.CENTER);
    RelativeLayout.LayoutParams btnFindOtherRlp = new RelativeLayout.LayoutParams(
        DimenUtil.dpToPx(212.0f),
        DimenUtil.dpToPx(50.0f));
    btnFindOtherRlp.topMargin = DimenUtil.dpToPx(25.0f);
    btnFindOtherRlp.addRule(RelativeLayout.BELOW, tvNoData.getId());
    btnFindOtherRlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    btnFindOther.setLayoutParams(btnFindOtherRlp);
    int btnFindOtherRadius = DimenUtil.dpToPx(12.0f);
    Drawable btnFindOtherBgDrawable = ResourceUtil
        .createRoundRectDrawable(btnFindOtherRadius, btnFindOtherRadius, btnFindOtherRadius,
            btnFindOtherRadius,
            Color.parseColor("#333333"));
    btnFindOther.setBackground(btnFindOtherBgDrawable);
    btnFindOther.setText("找其他漫剧");
    btnFindOther.setOnClickListener(new ProxyClickListener(this));
    emptyView.addView(btnFindOther);
    emptyView.setBackgroundColor(Color.TRANSPARENT);
    // Starts hidden; only showEmptyView reveals it.
    emptyView.setVisibility(View.GONE);
    addLayer(emptyView, lp);


    loadingView = new LottieAnimationViewEx(context);
    loadingView.setClickable(false);
    loadingView.setLoop(true);
    int dp42 = DimenUtil.dpToPx(42.0f);
    FrameLayout.LayoutParams lav = new FrameLayout.LayoutParams(dp42, dp42);
    lav.gravity = Gravity.CENTER;
    addLayer(loadingView, lav);
    // Loading and playing the animation is deferred 200 ms. If stopLoading runs first, it clears
    // the flag and removes this callback, so a load that finishes quickly never shows a spinner.
    mainHandler.postDelayed(() -> {
      if (loadingActive) {
        LottieAnimationView view = loadingView;
        view.setAnimation("lottie/loading/data.json");
        view.playAnimation();
      }
    }, 200);

    setWindowCallBacks(this);
    // Setting an OnClickListener makes the window clickable, so taps that no child handles are
    // consumed here.
    setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });
  }

  public QkSolviRexContainer getContainer() {
    return container;
  }

  @Override
  public Map<String, String> getExtras() {
    SolviRexPresenter presenter = container.getPresenter();
    // The presenter can be absent, in which case no extras are reported.
    if (presenter == null) {
      return null;
    }
    // 0: video list, 2: short drama, 3: novel video
    int dataSourceType = presenter.getDataSourceType();
    // Only type 0 carries article stat params; types 2 and 3 report just ev_ct, and any other type
    // returns null.
    if (dataSourceType == 0) {
      HashMap<String, String> pageParams = SolviRexHistory
          .toStatParams(presenter.getCurrentArticle());
      pageParams.put("ev_ct", "solvirex");
      return pageParams;
    } else if (dataSourceType == 2) {
      HashMap<String, String> pageParams = new HashMap<>();
      pageParams.put("ev_ct", "shortdrama");
      return pageParams;
    } else if (dataSourceType == 3) {
      HashMap<String, String> pageParams = new HashMap<>();
      pageParams.put("ev_ct", "novel_video");
      return pageParams;
    }
    return null;
  }

  @Override
  public String getPageName() {
    SolviRexPresenter presenter = container.getPresenter();
    if (presenter == null) {
      // Unlike getExtras, this falls back to an empty string rather than null, both with no
      // presenter and for an unknown type.
      return "";
    }
    if (presenter.getDataSourceType() == 0) {
      return "page_video_detail";
    } else if (presenter.getDataSourceType() == 2) {
      return "Page_a2s0k_shortdrama_player";
    } else if (presenter.getDataSourceType() == 3) {
      return "page_kknovel_video";
    }
    return "";
  }

  @Override
  public String getSpm() {
    // Uses the same type mapping as getPageName, with the same empty-string fallback.
    SolviRexPresenter presenter = container.getPresenter();
    if (presenter == null) {
      return "";
    }
    if (presenter.getDataSourceType() == 0) {
      return StrUtil.buildSpm("vp_detail", "0", "0");
    } else if (presenter.getDataSourceType() == 2) {
      return StrUtil.buildSpm("shortdrama_player", "0", "0");
    } else if (presenter.getDataSourceType() == 3) {
      return StrUtil.buildSpm("page_kknovel_video", "0", "0");
    }
    return "";
  }

  public void stopLoading() {
    loadingActive = false;
    // Removing every pending callback also drops the delayed animation start posted in the
    // constructor.
    mainHandler.removeCallbacksAndMessages(null);
    loadingView.cancelAnimation();
    loadingView.setVisibility(View.GONE);
  }

  public void hideEmptyView() {
    if (emptyView != null) {
      emptyView.setVisibility(View.GONE);
    }
  }

  public void showEmptyView() {
    if (emptyView != null) {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public View onGetViewBehind(View oldWindowView) {
    return null;
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Both conditions are needed; a window that becomes visible after state 16 still pauses the
    // spinner and hides the container.
    boolean showing = visibility == View.VISIBLE && resumed;
    container.setShowing(showing);
    LottieAnimationView loadingView = this.loadingView;
    if (!showing) {
      loadingView.pauseAnimation();
    } else {
      loadingView.playAnimation();
    }
  }

  @Override
  protected void onWindowStateChange(byte windowState) {
    super.onWindowStateChange(windowState);
    QkSolviRexContainer container = this.container;
    // State 13 restores the status bar and ends loading; with detaching off, it first asks the bus
    // to close the container, passing the presenter.
    if (windowState == 13) {
      if (!detachOnClose) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOSE_QK_VIDEO_FLOW_CONTAINER, 0, 0, container.getPresenter());
      }
      setStatusBarShow(true);
      stopLoading();
    } else if (windowState == 12) {
      setStatusBarShow(false);
      container.setShowing(true);
      SystemUtil.hideSoftInput(getContext(), this);
    } else {
      LottieAnimationView loadingView = this.loadingView;
      // States 16 and 17 update resumed, which onVisibilityChanged also reads, and then toggle the
      // container and spinner.
      if (windowState == 16) {
        resumed = false;
        container.setShowing(false);
        loadingView.pauseAnimation();
      } else if (windowState == 17) {
        resumed = true;
        container.setShowing(true);
        loadingView.playAnimation();
      }
    }
    // Every state, including ones not handled above, is forwarded to the container after the local
    // handling.
    container.onWindowStateChange(windowState);
  }

  @Override
  public void onWindowStateChange(AbsWindow window, byte windowState) {

  }

  @Override
  public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
    // A top layer that handles the event takes precedence; otherwise only a back-key release is
    // consumed, and a back-key press returns false.
    if (topLayerHandleKeyEvent(event)) {
      return true;
    }
    boolean result = false;
    if (window != null) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
          result = true;
          QkSolviRexContainer container = this.container;
          // The release is consumed even when there is no presenter to notify.
          if (container.getPresenter() != null) {
            container.getPresenter().handleScreenRotation();
          }
        }
      }
    }
    return result;
  }

  @Override
  public void onWindowExitEvent(boolean isImmediately) {

  }

  @Override
  public void popBackgroundWindow(AbsWindow pageWindow) {
  }

  public void setNeedDoDetachAction(boolean value) {
    this.detachOnClose = value;
  }
}

/*
 * Hosts a mini game as a stack of full-size layers: a base layer that receives the game's web
 * view, an ad layer, a panel layer and the loading widget, with a small top menu drawn last in the
 * top-right corner. A presenter set through setPresenter supplies game info and handles reload and
 * menu hiding. User actions are recorded in GameStats and, where needed, passed to the presenter
 * or to services. Loading progress is suppressed once showGameInfo finds the game's bundle already
 * unzipped, until reset clears that state. The cutoutAdapted flag gates the cutout adjustment, and
 * onOrientationChanged clears it.
 */
package com.uc.miniprogram.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.uc.miniprogram.game.gameloading.MiniProgramLoadingWidget;
import com.uc.miniprogram.game.gameloading.ProgressManager;
import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.uc.util.base.thread.ThreadManager;

import org.json.JSONObject;

import host.MiniProgramHost;
import mvp.MvpPresenter;
import mvp.MvpView;
import mvp.ViewComponent;
import service.ShareService;
import service.Services;
import stats.GameStats;
import util.GameLog;
import util.GameUrlBuilder;
import util.UiUtils;

public class MiniProgramWindow extends FrameLayout implements MvpView, MiniProgramView, MoreMenuPanelView.OnMoreMenuClickListener {
	/**
	 * Bottom layer; setupView inserts the web view here at index 0.
	 */
	private FrameLayout baseLayer;

	private FrameLayout adLayer;

	private FrameLayout panelLayer;

	/**
	 * Package-visible so CutoutAdjuster can rewrite its top margin.
	 */
	MiniProgramTopMenuView topMenuView;

	private Context context;

	/**
	 * Null until setPresenter; the info getters return empty strings while it or its game info is
	 * null.
	 */
	MiniProgramPresenter presenter;

	private MiniProgramLoadingWidget loadingWidget;

	/**
	 * Set only by showGameInfo and cleared only by reset; while true, resetProgress and
	 * setLoadingProgress leave the loading widget untouched.
	 */
	private boolean bundleReady = false;

	/**
	 * Chooses the top padding from the host adapter in the constructor.
	 */
	boolean fullscreen;
	/**
	 * Set when a CutoutAdjuster is posted; on API 28 and up onOrientationChanged clears it so the
	 * next insets can adjust again.
	 */
	private boolean cutoutAdapted;

	public MiniProgramWindow(Context context, boolean fullscreen) {
		super(context);
		this.context = context;
		this.fullscreen = fullscreen;
		setBackgroundColor(Color.WHITE);
		// Children are laid out inside this padding, so every layer starts below the host-provided
		// top offset.
		setPadding(0, MiniProgramHost.getInstance().getAdapter().getTopPadding(fullscreen), 0, 0);
		ViewCompat.setOnApplyWindowInsetsListener(this,new BackClickListener(this));
		baseLayer = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// Children are added in back-to-front draw order: base, ad, panel, loading widget, then
		// the top menu, so the menu is drawn over everything else.
		addView(baseLayer, lp);
		adLayer = new FrameLayout(getContext());
		addView(adLayer, new FrameLayout.LayoutParams(-1, -1));
		panelLayer = new FrameLayout(getContext());
		lp = new FrameLayout.LayoutParams(-1, -1);
		addView(panelLayer, lp);
		loadingWidget = new MiniProgramLoadingWidget(getContext());
		// Stays hidden until setLoadingProgress first reports progress.
		loadingWidget.setVisibility(GONE);
		addView(loadingWidget, new FrameLayout.LayoutParams(-1, -1));
		topMenuView = new MiniProgramTopMenuView(getContext());
		// The menu is a fixed 72x32dp box pinned 6dp from the top and 20dp from the right;
		// CutoutAdjuster later replaces the 6dp top margin with 6dp plus the safe inset.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiUtils.dpToPx(72), UiUtils.dpToPx(32));
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		layoutParams.topMargin = UiUtils.dpToPx(6);
		layoutParams.rightMargin = UiUtils.dpToPx(20);
		addView(topMenuView, layoutParams);
		topMenuView.setOnMenuClickListener(new BackupSubCardListener(this));

	}

	/**
	 * Moves the top menu below the display cutout once per orientation.
	 */
	void adaptCutoutPhone(WindowInsetsCompat insets) {
		GameLog.debug("adaptCutoutPhone");
		// Display cutouts exist only from API 28; older devices and null insets just log and
		// return.
		if (Build.VERSION.SDK_INT >= 28 && insets != null) {
			DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
			if (displayCutout != null) {
				try {
					// The flag is set before posting, so repeated inset callbacks within one
					// orientation post only one adjuster.
					if (!cutoutAdapted) {
						cutoutAdapted = true;
						// Posting defers the margin change to the menu view's message queue on the
						// UI thread, after the current insets dispatch.
						topMenuView.post(new CutoutAdjuster(this, displayCutout));
					}
				} catch (Exception e) {
					GameLog.error("adaptCutoutPhone", e);
				}
			}
		} else {
			GameLog.debug("adaptCutoutPhone skip.");
		}
	}

	/**
	 * Each of these getters returns an empty string without a presenter or game info, so GameStats
	 * and addShortcut get a non-null value then; otherwise the field is returned as is and may
	 * still be null.
	 */
	final String getEntry() {
		if (presenter == null) {
			return "";
		}
		if (presenter.getGameInfo() == null) {
			return "";
		}
		return presenter.getGameInfo().entry;
	}

	final String getGameId() {
		if (presenter == null) {
			return "";
		}
		if (presenter.getGameInfo() == null) {
			return "";
		}
		return presenter.getGameInfo().id;
	}

	final String getIcon() {
		if (presenter == null) {
			return "";
		}
		if (presenter.getGameInfo() == null) {
			return "";
		}
		return presenter.getGameInfo().appIcon;
	}

	final String getName() {
		if (presenter == null) {
			return "";
		}
		if (presenter.getGameInfo() == null) {
			return "";
		}
		return presenter.getGameInfo().appName;
	}

	final String getUrl() {
		if (presenter == null) {
			return "";
		}
		if (presenter.getGameInfo() == null) {
			return "";
		}
		return GameUrlBuilder.buildUrl(presenter.getGameInfo(), false);
	}

	@Override
	public void resetProgress() {
		// Once the bundle is known to be ready, the loading widget is not touched.
		if (!bundleReady && loadingWidget != null) {
			loadingWidget.setProgress(0);
		}
	}

	@Override
	public View asView() {
		return this;
	}

	@Override
	public void applyMenuTheme(boolean isDarkTheme) {
		// Dark theme gets a dark background with white icons; light theme gets a translucent white
		// background with dark icons, matching the background-then-tint order used by
		// applyMenuConfig.
		topMenuView.updateColors(isDarkTheme ? "#333333" : "#99FFFFFF", isDarkTheme ? "#FFFFFF" : "#222222");
	}

	@Override
	public void hideLoading() {
		if (loadingWidget != null) {
			loadingWidget.dismiss();
		}
	}

	@Override
	public void reloadGame() {
		GameLog.info("reloadGame");
		if (presenter != null) {
			presenter.reload();
		}
		// The reload is recorded even without a presenter, with empty id and entry in that case.
		GameStats.getInstance().onReload(getGameId(), getEntry());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press outside the top menu hides the presenter's menu.
		if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Raw coordinates are screen-based, which matches getLocationOnScreen below.
			int x = (int) ev.getRawX();
			int y = (int) ev.getRawY();
			View view = topMenuView;
			if (view != null) {
				int[] loc = new int[2];
				view.getLocationOnScreen(loc);
				int viewX = loc[0], viewY = loc[1], vLeft = viewX, vRight = vLeft + view.getMeasuredWidth(),
						vTop = viewY, vBottom = vTop + view.getMeasuredHeight();
				// Edges count as inside: with the menu spanning x 900 to 1116, a press at 1116
				// keeps the menu and one at 1117 hides it.
				boolean clickOut = y < vTop || y > vBottom || x < vLeft || x > vRight;
				if (clickOut) {
					presenter.hideMenu();
				}
			} else {
				// Without a top menu view, every press counts as outside.
				presenter.hideMenu();
			}

		}
		// Hiding the menu does not consume the press; the event is always dispatched normally.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void postMenuUpdate(JSONObject object) {
		ThreadManager.post(2, new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void showGameInfo(MiniProgramInfo gameInfo) {
		// The bundle id is the game id prefixed with "miniprogram"; for example, id 42 looks up
		// "miniprogram42".
		String bundleId = "miniprogram" + gameInfo.id;
		UCacheBundleInfo bundleInfo = UCacheBundleManager.getInstance().getBundleInfo(bundleId);
		// The loading screen is prepared when stats ask for it, when the bundle is unknown, or
		// when it is not yet unzipped; only an unzipped bundle with no forced loading marks it
		// ready and skips the screen.
		if (GameStats.getInstance().shouldShowLoading(gameInfo.id)
				|| bundleInfo == null
				|| bundleInfo.getDownloadState() != UCacheBundleInfo.DL_STATE_UNZIPED) {
			if (loadingWidget != null) {
				loadingWidget.setGameInfo(gameInfo);
			}
		} else {
			bundleReady = true;
		}
	}

	@Override
	public void shareGame() {
		GameStats.getInstance().onShare(getGameId(), getEntry());
		// The stored context is cast to Activity, so this window must be created with an Activity
		// context.
		Services.get(ShareService.class).share((Activity) context,
				presenter.getGameInfo());
	}

	@Override
	public FrameLayout getAdLayer() {
		return adLayer;
	}

	@Override
	public FrameLayout getBaseLayer() {
		return baseLayer;
	}

	public FrameLayout getPanelLayer() {
		return panelLayer;
	}

	@Override
	public void openAbout() {
		GameStats.getInstance().onAbout(getGameId(), getEntry());
	}

	@Override
	public void onOrientationChanged(int orientation) {
		GameLog.debug("onOrientationChanged orientation=" + orientation);
		if (loadingWidget != null) {
			loadingWidget.onOrientationChanged(orientation);
		}
		if (Build.VERSION.SDK_INT >= 28) {
			GameLog.info("onOrientationChanged reset adaptCutoutPhone");
			// Clearing the flag lets the next insets callback reposition the menu for the new
			// orientation's cutout.
			cutoutAdapted = false;
		}
	}

	@Override
	public void cancel() {
		GameStats.getInstance().onCancel(getGameId(), getEntry());
	}

	@Override
	public void applyMenuConfig(OnlineMiniProgramConfigResponse.MenuViewConfig config) {
		// A null config keeps the current colors.
		if (config == null) return;

		topMenuView.updateColors(
				config.backgroundColor,
				config.iconTintColor
		);
	}

	@Override
	public void setLoadingProgress(int percent) {
		if (!bundleReady && loadingWidget != null) {
			// The widget starts hidden, so the first progress report shows it.
			if (loadingWidget.getVisibility() != VISIBLE) {
				loadingWidget.setVisibility(VISIBLE);
			}
			// Percent is scaled to a fraction, so 45 becomes 0.45; values outside 0 to 100 are
			// passed on unclamped.
			loadingWidget.setProgress((float) percent / (float) 100);
		}
	}

	@Override
	public void addShortcut() {
		// URL, name and icon come from the guarded getters; the host's Boolean result is passed to
		// the menu's added state.
		MiniProgramHost.getInstance().getAdapter().addShortcut(getUrl(), getName(), getIcon(),
				new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean value) {
						if (topMenuView != null) {
							topMenuView.updateAddedState(value);
						}
					}
				});
	}

	@Override
	public void reset() {
		if (loadingWidget != null) {
			loadingWidget.reset();
		}
		// Clearing bundleReady lets loading progress show again for the next game.
		bundleReady = false;
	}

	@Override
	public void setPresenter(MvpPresenter presenter) {
		// The presenter must be a MiniProgramPresenter, or this cast throws.
		this.presenter = (MiniProgramPresenter) presenter;
	}

	@Override
	public void setupView(ViewComponent... view) {
		if (view != null && view.length > 0) {
			for (ViewComponent component : view) {
				String tag = component.getTag();
				if (!TextUtils.isEmpty(tag)) {
					// Only components tagged "webview" are handled; components with other or empty
					// tags are skipped.
					switch (tag) {
						case "webview": {
							View v = component.getView();
							if (v != null) {
								final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
								// Index 0 places the web view beneath anything already in the base
								// layer.
								baseLayer.addView(v, 0, layoutParams);
							}
							// A webview component that also reports progress becomes the loading
							// widget's progress source, even when its view is null.
							if (component instanceof ProgressManager.ProgressSource) {
								if (loadingWidget != null) {
									loadingWidget.getProgressManager().setProgressSource((ProgressManager.ProgressSource) component);
								}
							}
							break;
						}
					}
				}
			}
		}
	}

}

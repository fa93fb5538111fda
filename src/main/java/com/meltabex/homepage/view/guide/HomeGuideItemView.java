/*
 * Shows one guide card: a looping Lottie animation on top, title and content at the bottom left
 * and a button at the bottom right. setData fills the texts and loads a zipped Lottie composition
 * on a worker thread; when it completes, the composition is applied only if that item is still
 * current. refreshAnimStatus then plays or pauses the animation from two inputs: whether the card
 * is on screen, updated through updateVisibleState, and its visibility. Detaching cancels the
 * animation and marks the card so the next attach repeats setData with the last item.
 */
package com.meltabex.homepage.view.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.meltabex.homepage.model.navi.SourceType;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.userop.WelleVex2WidgetManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import appcontext.AppContextHolder;
import appenv.ScreenInfo;

import executor.ExecutorHolder;

import util.DimenUtil;

public class HomeGuideItemView extends FrameLayout {

	private SKGuideDataItem dataItem;

	private TextView contentView;

	private TextView titleView;

	private TextView buttonView;

	private LottieAnimationViewEx animationView;

	/**
	 * Set when a composition is applied and never cleared, so later items keep play decisions
	 * enabled.
	 */
	private boolean compositionLoaded;

	/**
	 * Limits the title report in refreshAnimStatus to one per card instance.
	 */
	private boolean animRefreshScheduled = false;

	/**
	 * Last on-screen result computed by updateVisibleState; refreshAnimStatus runs only when it
	 * flips.
	 */
	private boolean onScreen;

	private boolean needsReload;

	/**
	 * Latest visibility passed to onVisibilityChanged, which may describe an ancestor rather than
	 * this view.
	 */
	private int currentVisibility = View.VISIBLE;


	public HomeGuideItemView(@NonNull Context context) {
		super(context);
		int defaultValue = ResourceUtil.defaultValue;
		setBackground(ResourceUtil.createStrokeBackground(ColorUtils2.withAlpha(0.04f, Color.BLACK), DimenUtil.dp(1f), Color.TRANSPARENT, DimenUtil.dp(4f)));

		animationView = new LottieAnimationViewEx(context);
		// Keeps a 335:168 ratio against the width minus 40 dp; at 1080 px wide and density 3 this
		// is 960 * 168 / 335 = 481 px, with integer division.
		int animHeight = (ScreenInfo.displayMetrics.widthPixels - DimenUtil.dp(40f)) * 168 / 335;
		LayoutParams animParams = new LayoutParams(-1, animHeight);
		animParams.gravity = Gravity.TOP;
		addView(animationView, animParams);

		titleView = new TextView(context);
		titleView.setTextColor(ColorUtils2.withAlpha(0.86f, Color.BLACK));
		titleView.setTextSize(16f);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		LayoutParams titleParams = new LayoutParams(-2, -2);
		titleParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		titleParams.leftMargin = DimenUtil.dp(16f);
		titleParams.bottomMargin = DimenUtil.dp(38f);
		addView(titleView, titleParams);

		contentView = new TextView(context);
		contentView.setTextColor(ColorUtils2.withAlpha(0.4f, Color.BLACK));
		contentView.setTextSize(12f);
		LayoutParams contentParams = new LayoutParams(-2, -2);
		contentParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		contentParams.leftMargin = DimenUtil.dp(16f);
		contentParams.bottomMargin = DimenUtil.dp(16f);
		addView(contentView, contentParams);

		buttonView = new TextView(context);
		int radius = DimenUtil.dp(4f);
		buttonView.setBackground(ResourceUtil.createRoundBackground(radius, radius, radius, radius, 0xff0053ff));
		buttonView.setTextSize(14f);
		buttonView.setTextColor(0xffffffff);
		buttonView.setGravity(Gravity.CENTER);
		LayoutParams buttonLp = new LayoutParams(DimenUtil.dp(134f), DimenUtil.dp(34f));
		buttonLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		buttonLp.rightMargin = DimenUtil.dp(16f);
		buttonLp.bottomMargin = DimenUtil.dp(18f);
		addView(buttonView, buttonLp);
		toString();
	}

	private void refreshAnimStatus() {
		if (!compositionLoaded) return;
		// Plays only while on screen, visible and idle; pauses when either condition fails during
		// playback.
		if (onScreen && getVisibility() == VISIBLE && !animationView.isAnimating()) {
			animationView.requestPlay();
			if (!animRefreshScheduled) {
				animRefreshScheduled = true;
				ThreadManager.execute(() -> {
					WelleVex2WidgetManager.report(titleView.getText().toString());
				});
			}
		} else if ((!onScreen || getVisibility() != VISIBLE) && animationView.isAnimating()) {
			animationView.pauseAnimation();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
		} catch (Throwable ignored) {

		}
	}

	public void updateVisibleState() {
		// The card counts as on screen only if part of it is visible in the window and the latest
		// visibility is VISIBLE.
		if (getGlobalVisibleRect(new Rect()) && currentVisibility == VISIBLE) {
			toString();
			if (!onScreen) {
				onScreen = true;
				refreshAnimStatus();
			}
		} else {
			toString();
			if (onScreen) {
				onScreen = false;
				refreshAnimStatus();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-running setData reloads the composition and texts after the cancel in
		// onDetachedFromWindow.
		if (needsReload) {
			needsReload = false;
			if (dataItem != null) {
				setData(dataItem);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animationView.cancelAnimation();
		needsReload = true;
	}

	@Override
	protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
		// Stored before updateVisibleState, which reads it.
		currentVisibility = visibility;
		updateVisibleState();
		super.onVisibilityChanged(changedView, visibility);
	}

	public void setData(SKGuideDataItem data) {
		Objects.toString(data);
		toString();
		this.dataItem = data;
		// Without a lottie path the future completes at once with null; otherwise the zip is
		// opened from assets for ASSET sources and from the file system otherwise, off the calling
		// thread.
		ListenableFuture<LottieComposition> future = data != null && !TextUtils.isEmpty(data.lottiePath) ? CallbackToFutureAdapter.getFuture(completer -> {
			ThreadManager.execute(() -> {
				try {
					InputStream inputStream = data.sourceType == SourceType.ASSET ? AppContextHolder.getAssets().open(data.lottiePath) :
							new FileInputStream(data.lottiePath);
					// Appending this view and the current time gives each load a distinct cache
					// key.
					LottieCompositionFactory.fromZipStream(new ZipInputStream(inputStream), data.lottiePath + this + System.currentTimeMillis()).f(completer::set).e(completer::setException);
				} catch (Exception e) {
					completer.setException(e);
				}
			});
			// The returned string only labels the future for debugging.
			return "gen_lottie";
		}) : Futures.immediateFuture(null);

		titleView.setText(data.title);
		contentView.setText(data.content);
		buttonView.setText(data.btnTxt);
		// Stops the old animation before the new composition can replace it.
		if (animationView.isAnimating()) {
			animationView.cancelAnimation();
		}
		future.addListener(() -> {
			try {
				// A later setData call supersedes this load.
				if (dataItem != data) return;
				// The listener runs after completion, so get returns without blocking or rethrows
				// the load failure.
				LottieComposition composition = future.get();
				composition.toString();
				animationView.setComposition(composition);
				animationView.setLoop(true);
				animationView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				// Each applied composition adds another listener to the animation view.
				animationView.addAnimatorListener(new LottieAnimListener());
				compositionLoaded = true;
				refreshAnimStatus();
			} catch (Throwable e) {
				e.toString();
			}
		}, ExecutorHolder.get());
	}
}

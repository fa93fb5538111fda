/*
 * Static helpers for the soft keyboard. Keyboard height is measured as the gap between the screen
 * height and the bottom of the front activity's visible window frame. The last known height is
 * kept in SettingFlags under one key, with 256 dp as the fallback when nothing is saved. Show and
 * hide go through the application's InputMethodManager and can be delayed through ThreadManager.
 * saveKeyboardHeight dispatches an update event only when the stored value changes. Each method
 * first forwards to surgeon$dispatch when InstrumentAPI.support reports a handler for its id.
 */
package com.talvovex.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import appcontext.AppContextHolder;
import app.event.EventBus;
import app.util.BarHeightUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;
import util.ScreenUtil;

public final class InputUtils {
	private static transient ISurgeon $surgeonFlag;

	/**
	 * Id "6" replaces the whole method, while id "1" supplies only the fallback; the saved height
	 * is still preferred over either.
	 */
	public static int getDefaultKeyboardHeight() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "6")) {
			return (Integer) surgeon.surgeon$dispatch("6", new Object[0]);
		}
		int defaultHeight;
		ISurgeon defaultSurgeon = $surgeonFlag;
		if (InstrumentAPI.support(defaultSurgeon, "1")) {
			defaultHeight = (Integer) defaultSurgeon.surgeon$dispatch("1", new Object[0]);
		} else {
			defaultHeight = DimenUtil.dpToPx(256);
		}
		return getSavedKeyboardHeight(defaultHeight);
	}

	/**
	 * Returns def when nothing has been stored under the key.
	 */
	public static int getSavedKeyboardHeight(int def) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "7")) {
			return (Integer) surgeon.surgeon$dispatch("7", new Object[]{def});
		}
		return SettingFlags.getInt("6C7D6502CF9D6CB628C3135D0373CF69", def);
	}

	/**
	 * Uses the application context, so it does not depend on which activity is in front.
	 */
	public static InputMethodManager getInputMethodManager() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "8")) {
			return (InputMethodManager) surgeon.surgeon$dispatch("8", new Object[0]);
		}
		return (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Treats the gap below the visible window frame as the keyboard; 0 or less means no keyboard.
	 * Measured on the activity in front (the app context is the application).
	 */
	public static int getVisibleKeyboardHeight() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "3")) {
			return (Integer) surgeon.surgeon$dispatch("3", new Object[0]);
		}
		Rect rect = new Rect();
		AppContextHolder.getTopActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		// With screenHeight 2400 and a visible frame ending at 1500, this returns 900.
		return ScreenUtil.screenHeight - rect.bottom;
	}

	/**
	 * A positive measurement is written to the shared key and returned; otherwise the saved height
	 * or the 256 dp fallback is used, and no update event is sent.
	 */
	public static int getKeyboardHeight() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "4")) {
			return (Integer) surgeon.surgeon$dispatch("4", new Object[0]);
		}
		int currentHeight = getVisibleKeyboardHeight();
		if(currentHeight <= 0) {
			return getDefaultKeyboardHeight();
		} else {
			SettingFlags.setInt("6C7D6502CF9D6CB628C3135D0373CF69", currentHeight);
			return currentHeight;
		}
	}

	/** Stores a measured keyboard height, the value getSavedKeyboardHeight reads. */
	public static void setKeyboardHeight(int height) {
		// There is no change check and no event here; saveKeyboardHeight is the variant that
		// notifies listeners.
		SettingFlags.setInt("6C7D6502CF9D6CB628C3135D0373CF69", height);
	}

	/**
	 * Gives the height of the front activity's visible frame, minus the status bar when the frame
	 * starts at the very top.
	 */
	public static int getVisibleScreenHeight() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "2")) {
			return (Integer) surgeon.surgeon$dispatch("2", new Object[0]);
		}
		Rect rect = new Rect();
		Window window = AppContextHolder.getTopActivity().getWindow();
		if(window != null) {
			View decor = window.getDecorView();
			if(decor != null) {
				decor.getWindowVisibleDisplayFrame(rect);
			}
		}
		// If the window or decor view is null, the rect stays at zero, so the result is the
		// negative status bar height; for a frame from 0 to 2300 with an 80 px status bar, it is
		// 2220.
		if(rect.top <= 0) {
			//可见区域顶部为0时扣除状态栏高度
			int statusBarHeight = BarHeightUtils.getStatusBarHeight();
			return rect.height() - statusBarHeight;
		}
		return rect.height();
	}

	public static boolean isKeyboardShowing() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "12")) {
			return (Boolean) surgeon.surgeon$dispatch("12", new Object[0]);
		}
		return getVisibleKeyboardHeight() > 0;
	}

	public static void showKeyboard(EditText editText) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "13")) {
			surgeon.surgeon$dispatch("13", new Object[]{editText});
			return;
		}
		// Returns early when a keyboard is already measured as visible, so focus is not moved in
		// that case.
		if (isKeyboardShowing()) {
			return;
		}
		if (editText != null) {
			editText.requestFocus();
			getInputMethodManager().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Without an EditText, the call toggles the current input method instead of targeting
			// a view.
			getInputMethodManager().toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static void hideKeyboard(EditText editText) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "14")) {
			surgeon.surgeon$dispatch("14", new Object[]{editText});
			return;
		}
		if (!isKeyboardShowing()) {
			return;
		}
		if (editText != null) {
			// Hiding uses the EditText's window token, which needs the view to be attached to a
			// window.
			getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} else {
			getInputMethodManager().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * The showing check runs when the runnable executes, not when it is scheduled; delay of 0 or
	 * less runs it at once on the caller's thread, otherwise ThreadManager.post(2, ...) queues it.
	 */
	public static void setKeyboardVisible(final EditText editText,
										  final boolean show, long delay) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "15")) {
			surgeon.surgeon$dispatch("15", new Object[]{editText, show, delay});
			return;
		}
		Runnable doRun = new Runnable() {
			private static transient ISurgeon $surgeonFlag;

			@Override
			public void run() {
				ISurgeon runSurgeon = $surgeonFlag;
				if (InstrumentAPI.support(runSurgeon, "1")) {
					runSurgeon.surgeon$dispatch("1", new Object[]{this});
					return;
				}
				if(show) {
					showKeyboard(editText);
				} else {
					hideKeyboard(editText);
				}
			}
		};
		if(delay > 0) {
			ThreadManager.post(2, doRun, delay);
		} else {
			doRun.run();
		}
	}

	public static void saveKeyboardHeight(int height) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "5")) {
			surgeon.surgeon$dispatch("5", new Object[]{height});
			return;
		}
		// When nothing is saved the comparison is against 0, so saving 0 then writes nothing and
		// sends no event; repeating the same height is also silent.
		int savedHeight = getSavedKeyboardHeight(0);
		if(height != savedHeight) {
			SettingFlags.setInt("6C7D6502CF9D6CB628C3135D0373CF69", height);
			//键盘高度更新通知
			EventBus.INSTANCE.dispatch("as_updateSoftInputHeight", height);
		}
	}
}

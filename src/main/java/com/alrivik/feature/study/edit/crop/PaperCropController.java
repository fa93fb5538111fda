/*
 * Opens, closes and tears down the image-crop windows for one crop session, keyed on the
 * CropContext object carried by a message. onMessage picks a window class from the context's
 * runtime type (and, for a plain context, its crop type), pushes it, and registers this controller
 * as its callbacks. Back-key and exit events then flow through onWindowKeyEvent, onWindowExitEvent
 * and powWindow, or through interceptMultiWindowExit for multi-image contexts. mCropContext is the
 * only state shared between these paths; each completed exit or background pop recycles the bitmap
 * where allowed, releases forced crop info and sets it back to null.
 */
package com.alrivik.feature.study.edit.crop;

import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.recordmistake.crop.MistakeCropEditor;
import com.alrivik.feature.study.main.recordmistake.crop.TestPaperMultiImageCropWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ui.edittext.ContextMenuItem;

import appcontext.AppContextHolder;
import common.DebugAssert;
import app.study.process.ExcelLog;
import trace.TraceContext;

public class PaperCropController extends BaseController implements WindowCallbacks {
    /**
     * Context of the crop window opened most recently; read by every exit path and cleared to null
     * once that window is gone.
     */
    private CropContext mCropContext;

    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageDef.MSG_OPEN_PAPER_CROP_WINDOW) {
            if (!(message.obj instanceof CropContext)) {
                DebugAssert.fail();
                return;
            }
            TraceContext.reset();
            mCropContext = (CropContext) message.obj;

            AbsImageCropWindow lastWindow = null;
            boolean shouldAutoCrop = false;
            // Checked before the generic CropContext2 branch, so an editor that is also a
            // CropContext2 gets the test-paper window instead of MultiImageCropWindow.
            if (mCropContext instanceof MistakeCropEditor) {
                lastWindow = new TestPaperMultiImageCropWindow(getContext(), (CropContext2) mCropContext, getWindowManager());
            } else if (mCropContext instanceof CropContext2) {
                lastWindow = new MultiImageCropWindow(getContext(), (CropContext2) mCropContext, getWindowManager());
            } else if (mCropContext instanceof PaperCropContext) {
                if (((PaperCropContext) mCropContext).isSimpleMode()) {
                    lastWindow = new MultifunctionCropWindowB(getContext(), (PaperCropContext) mCropContext, getWindowManager());
                } else {
                    lastWindow = new MultifunctionCropWindow(getContext(), (PaperCropContext) mCropContext, getWindowManager());
                }
            } else if (mCropContext instanceof DefaultMultiCropContext) {
                lastWindow = new DefaultMultiImageCropWindow(getContext(), (DefaultMultiCropContext) mCropContext, getWindowManager());
            } else {
                // Only this fallback branch reads isAutoCrop; every other branch pushes with
                // shouldAutoCrop left false.
                shouldAutoCrop = mCropContext.isAutoCrop();
                if (mCropContext.getCropType() == 0) {
                    lastWindow = new PaperCropWindow(getContext(), mCropContext);
                } else if (mCropContext.getCropType() == 1) {
                    lastWindow = new WhiteImageCropWindow(getContext(), mCropContext);
                } else if (mCropContext.getCropType() == 2) {
                    lastWindow = new ScreenRecordCropWindow(getContext(), mCropContext);
                    // Crop type 2 always pushes with auto crop, whatever isAutoCrop returned.
                    shouldAutoCrop = true;
                } else if (mCropContext.getCropType() == 3) {
                    lastWindow = new LicenseScanCropWindow(getContext(), mCropContext);
                }
            }
            // A plain context whose crop type is not 0 to 3 pushes no window, yet mCropContext
            // still holds it.
            if (lastWindow != null) {
                lastWindow.setShowLoadingAfterConfirm(mCropContext.isShowLoadingAfterConfirm());
                lastWindow.setWindowCallBacks(this);
                getWindowManager().pushWindow(lastWindow, shouldAutoCrop);
                // After the push, a crop window sitting directly below the new one is removed
                // without animation, so opening a crop window over another replaces it instead of
                // stacking two.
                AbsWindow window = getWindowManager().getWindowBelow(lastWindow);
                if (window instanceof AbsImageCropWindow) {
                    getWindowManager().popWindowFromCurrentStack(window, false);
                }
                // record returns the updated timing value, which is written back into the same
                // static field.
                TraceContext.sPushCropWindowTime = TraceContext.record(TraceContext.sPushCropWindowTime, "sPushCropWindowTime");
            }
        } else if (msg == MessageDef.MSG_CLOSE_CAMERA_CROP_WINDOW) {
            AbsWindow window = getWindowManager().getTopWindow();
            // Only a crop window on top is exited; any other top window is left alone.
            if (window instanceof AbsImageCropWindow) {
                getWindowManager().exitCurrentWindow(false);
            }
            return;
        } else if (msg == MessageDef.MSG_DISMISS_LOADING_CROP_WINDOW) {
            AbsWindow window = getWindowManager().getTopWindow();
            if (window instanceof AbsImageCropWindow) {
                ((AbsImageCropWindow) window).dismissLoadingView();
            } else if (window != null) {
                window = getWindowManager().getWindowBelow(window);
                if (window instanceof AbsImageCropWindow) {
                    ((AbsImageCropWindow) window).dismissLoadingView();
                }
            }
            return;
        } else if (msg == MessageDef.MSG_POP_TO_OCR_RESULT_PAGE_WINDOW){
            AbsWindow targetWindow = getWindowManager().getTopWindow();
            // Walks down from the top; the first window aliased OCR_RESULT_PAGE is popped to with
            // animation. If none is found the loop ends at null and nothing changes.
            while (targetWindow != null) {
                String alias = targetWindow.getWindowAlias();
                if ("OCR_RESULT_PAGE".equals(alias)) {
                    getWindowManager().popToWindow(targetWindow, true);
                    return;
                }
                targetWindow = getWindowManager().getWindowBelow(targetWindow);
            }
        }
    }

    private void interceptMultiWindowExit(boolean showAnim, DefaultMultiCropContext context) {
        // With unsaved changes on an enabled context, a confirm dialog decides; only the positive
        // button exits and clears mCropContext, so any other button keeps the window and context.
        // Unlike onWindowExitEvent, this path recycles no bitmap and releases no crop info.
        if (context.hasChanges() && context.getEnabled()) {
            ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
            dialog.setTitle(ResourceUtil.getString(R.string.PaperCropController_f1318e69));
            dialog.setMessage(ResourceUtil.getString(R.string.PaperCropController_1673380c));
            dialog.setDialogType(1);
            dialog.setButtons(ResourceUtil.getString(R.string.PaperCropController_58bc8aa7), ResourceUtil.getString(R.string.PaperCropController_7755d992));
            dialog.show();
            dialog.setOnClickListener((clickedDialog, buttonId, extra) -> {
                if (buttonId == ProDialog3.ID_BUTTON_POSITIVE) {
                    powWindow(showAnim);
                    mCropContext = null;
                }
                return false;
            });
        } else {
            powWindow(showAnim);
            mCropContext = null;
        }
    }

    private void powWindow(boolean showAnim) {
        AbsWindow currentwindow = getWindowManager().getTopWindow();
        // MultifunctionCropWindowB runs its own exit transition, and the below-window pop and
        // exitCurrentWindow are skipped for it.
        if (currentwindow instanceof MultifunctionCropWindowB) {
            ((MultifunctionCropWindowB) currentwindow).handleExitTransition(showAnim);
            return;
        }
        // When the context asks for it, the window under the crop window is dropped without
        // animation before the crop window exits. Example: stack [A, B, crop] ends at [A] rather
        // than [A, B].
        if (getWindowManager().getTopWindow() != null && mCropContext != null && mCropContext.shouldPopWindow()) {
            AbsWindow lastWindow = getWindowManager().getWindowBelow(currentwindow);
            getWindowManager().popWindowFromCurrentStack(lastWindow, false);
        }
        getWindowManager().exitCurrentWindow(showAnim);
    }

    @Override
    public void onNotification(int msg, Message message) {
    }

    @Override
    public void onWindowExitEvent(boolean showAnim) {
        if (mCropContext instanceof DefaultMultiCropContext) {
            interceptMultiWindowExit(showAnim, (DefaultMultiCropContext) mCropContext);
        } else {
            // The window leaves the stack before its bitmap is recycled; recycling happens only
            // when the bitmap exists, is not yet recycled and the context allows it.
            powWindow(showAnim);
            if (mCropContext != null && mCropContext.getBitmap() != null && !mCropContext.getBitmap().isRecycled() && mCropContext.shouldRecycle()) {
                mCropContext.getBitmap().recycle();
            }
            // Forced-crop info is released here, and a stack trace of the exit is logged remotely.
            if (mCropContext instanceof CropContext2 && ((CropContext2) mCropContext).isForceCrop() && ((CropContext2) mCropContext).getCropInfo() != null) {
                ExcelLog.logRemote("crop", "crop window exit " + Log.getStackTraceString(new Throwable()));
                ((CropContext2) mCropContext).getCropInfo().release();
            }
            mCropContext = null;
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Every back-key release is consumed (returns true), even when the flag check below skips
        // the exit; every other key returns false.
        if (window instanceof AbsWindow && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // The exit runs only when flag bit 0x40 is set on the event.
            if ((event.getFlags() & 0x40) != 0) {
                if (mCropContext != null && mCropContext.getResultCallback() != null) {
                    // Reports a cancelled result (false, no data, 0) to the caller before the
                    // window goes away.
                    mCropContext.getResultCallback().onResult(false, null, 0, null, mCropContext);
                }
                if (mCropContext != null) {
                    CropStatsTracker.logEditExit(mCropContext);
                }
                // Crop type 2 exits with animation; every other type exits without it.
                if (mCropContext != null && mCropContext.getCropType() == 2) {
                    onWindowExitEvent(true);
                } else {
                    onWindowExitEvent(false);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object obj) {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public View onGetViewBehind(View child) {
        // Ignores child and always returns whatever window lies just below the current top window.
        return getEnv().getWindowManager().getWindowBelow(getEnv().getWindowManager().getTopWindow());
    }

    @Override
    public void popBackgroundWindow(AbsWindow doodleWindow) {
        // Removes the given window without animation; any exception from the pop is swallowed so
        // the cleanup below still runs.
        if (doodleWindow != null) {
            try {
                getWindowManager().popWindowFromCurrentStack(doodleWindow, false);
            } catch (Exception e) {
            }
        }
        // Same bitmap and crop-info cleanup as onWindowExitEvent, but the crop window itself is
        // not exited here.
        if (mCropContext != null  && mCropContext.getBitmap() != null && !mCropContext.getBitmap().isRecycled() && mCropContext.shouldRecycle()) {
            mCropContext.getBitmap().recycle();
        }
        if (mCropContext instanceof CropContext2 && ((CropContext2) mCropContext).isForceCrop() && ((CropContext2) mCropContext).getCropInfo() != null) {
            ExcelLog.logRemote("crop", "crop window exit " + Log.getStackTraceString(new Throwable()));
            ((CropContext2) mCropContext).getCropInfo().release();
        }
        mCropContext = null;
    }

}

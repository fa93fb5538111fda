/*
 * Shows the exported-document dialog and, on each show, posts one shared dismiss task to the UI
 * thread. A button click first withdraws that pending task, then forwards yes to onOpenDocument
 * and no to onDownload when a listener is set. setLongDisplay must come before show to change the
 * delay.
 */
package exportfile;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Shown once a document is exported: open the document (yes) or see the exported files in the
 * file viewer (no). It closes by itself after a short time, or a longer one with setLongDisplay.
 */
public class ExportFileDialog extends ProDialog2 {

    private static final long SHORT_DISPLAY_MS = 3000L;
    private static final long LONG_DISPLAY_MS = 6000L;

    private ExportFileDialogListener mListener;
    private boolean mLongDisplay;
    /**
     * The same Runnable instance is posted in show and removed on click; a new lambda each time
     * would not match the posted one.
     */
    private final Runnable mDismissRunnable = this::dismiss;

    public ExportFileDialog(Context context) {
        super(context);
        setTitle(ResourceUtil.getString(R.string.export_file_dialog_title));
        setButtons(ResourceUtil.getString(R.string.export_file_dialog_open), ResourceUtil.getString(R.string.export_file_dialog_view));
        setOnClickListener((target, id, obj) -> {
            // Without this, the delayed dismiss could still fire after the user has already acted.
            ThreadManager.removeRunnable(mDismissRunnable);
            if (mListener != null) {
                if (id == DialogCommandTarget.YES_BUTTON_ID) {
                    mListener.onOpenDocument();
                } else if (id == DialogCommandTarget.NO_BUTTON_ID) {
                    mListener.onDownload();
                }
            }
            return false;
        });
    }

    public void setListener(ExportFileDialogListener listener) {
        mListener = listener;
    }

    public void setLongDisplay(boolean longDisplay) {
        mLongDisplay = longDisplay;
    }

    @Override
    public void show() {
        super.show();
        // Example: setLongDisplay(true) then show dismisses after 6000 ms, otherwise after 3000
        // ms.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, mDismissRunnable, mLongDisplay ? LONG_DISPLAY_MS : SHORT_DISPLAY_MS);
    }
}

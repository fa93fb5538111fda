package ei1;

import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import appcontext.AppContextHolder;

/**
 * Asks the user to confirm a cloud save while the cloud favorite is being turned on (the save
 * would otherwise race it): yes goes on with the save, no drops it.
 */
public class CloudFavoriteDialog {

    /** Hears the user's answer. */
    public interface CloudFavoriteListener {
        void onConfirm();

        void onCancel();
    }

    private static volatile boolean sRunning;

    /** Whether the cloud favorite is being turned on right now. */
    public static boolean isRunning() {
        return sRunning;
    }

    public void show(String message, String source, final CloudFavoriteListener listener) {
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog.setTitle(message);
        dialog.setDialogType(1);
        dialog.setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog3 d, int which, Object data) {
                if (listener != null) {
                    if (which == ProDialog3.BUTTON_YES) {
                        listener.onConfirm();
                    } else {
                        listener.onCancel();
                    }
                }
                return false;
            }
        });
        dialog.show();
    }
}

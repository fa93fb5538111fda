package vippay;

import android.content.DialogInterface;

import com.alrivik.feature.study.main.certificate.model.WindowSoftInputConfig;

/**
 * What the purchase window opens with (PurchaseWindowLauncher sends it with
 * MSG_OPEN_PURCHASE_WINDOW; CertificatePurchaseController reads it).
 */
public class PurchaseWindowParam {

    /** The purchase page to load. */
    public String url;

    /** Whether the window hides the status bar. */
    public boolean hideStatusBar;

    /** How the window meets the soft keyboard; may be null. */
    public WindowSoftInputConfig softInputConfig;

    /** Told when the window closes; may be null. */
    public DialogInterface.OnDismissListener dismissListener;
}

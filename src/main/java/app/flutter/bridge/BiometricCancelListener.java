/*
 * Click handler for the biometric prompt's cancel button; it does nothing when clicked.
 */
package app.flutter.bridge;

import android.content.DialogInterface;

class BiometricCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

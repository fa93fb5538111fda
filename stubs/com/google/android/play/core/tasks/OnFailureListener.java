/* Stand-in for the app store's split install library (com.google.android.play.core): no store delivers modules here, so no module is installed and every install fails. */
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

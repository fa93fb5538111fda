/*
 * View contract exposing the content view and the folder background view that the folder animation
 * drives.
 */
package app.decoration;

import android.view.View;

import locator.BaseView;

public interface IntelligenceViewHolder extends BaseView {
    View getContentView();
    View getFolderBgView();
}

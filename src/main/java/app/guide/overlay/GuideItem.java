/*
 * Anything the guide queue can show, exposed as a single view.
 */
package app.guide.overlay;

import android.view.View;

public interface GuideItem {

    View getGuideView();
}

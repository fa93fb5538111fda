/*
 * Reuses the banner processor's setup, then moves the banner to the bottom of its parent with a
 * 100dp bottom margin.
 */
package app.reach.popup;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reach.ReachReceiveData;
import com.norveza.platform.reach.processor.BannerProcessor;

public class BottomPopupProcessor extends BannerProcessor {

    @Override
    public void process(Activity activity, ReachReceiveData receiveData) {
        super.process(activity, receiveData);
        // These writes run after super.process, so they replace any gravity or bottom margin
        // already held in the inherited layoutParams.
        FrameLayout.LayoutParams params = layoutParams;
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = DensityUtils.dpToPx(context, 100.0F);
    }
}

package scroll;

import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talvovex.xchannel.ChannelConfig;

import exposure.ExposureTracker;

/** Runs when a channel list stops scrolling: the cards that came on screen report exposure. */
public final class ScrollIdleHandler {

    private ScrollIdleHandler() {
    }

    public static void onIdle(@Nullable ViewGroup list, @Nullable ChannelConfig config, @Nullable Rect area) {
        ExposureTracker.report(list, config, area);
    }
}

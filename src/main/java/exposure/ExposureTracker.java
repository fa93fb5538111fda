package exposure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;

import app.cards.CardItem;

/**
 * Reports the exposure of the channel cards on screen: each card at least half shown whose entry
 * was not reported yet gets {@link XChannelAbsCard#onExposure()}, and an entry whose card reported
 * is marked (selected) so it is reported once.
 */
public final class ExposureTracker {

    private ExposureTracker() {
    }

    /**
     * Goes over the list's attached cards. {@code area} bounds the part of the screen that counts
     * as seen (screen coordinates); null takes the list's own visible part.
     */
    public static void report(@Nullable ViewGroup list, @Nullable ChannelConfig config, @Nullable Rect area) {
        if (list == null || !list.isShown()) {
            return;
        }
        Rect bounds = area;
        if (bounds == null) {
            bounds = new Rect();
            if (!list.getGlobalVisibleRect(bounds)) {
                return;
            }
        }
        Rect cardRect = new Rect();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (!(child instanceof XChannelAbsCard) || !child.isShown()) {
                continue;
            }
            XChannelAbsCard card = (XChannelAbsCard) child;
            CardItem item = card.getCardData();
            if (item == null || item.isSelected()) {
                continue;
            }
            if (!card.getGlobalVisibleRect(cardRect) || !cardRect.intersect(bounds)) {
                continue;
            }
            // A card counts as seen when at least half of its height is on screen.
            if (cardRect.height() * 2 >= card.getHeight() && card.onExposure()) {
                item.setSelected(true);
            }
        }
    }
}

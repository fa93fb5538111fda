package ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bririlin.browser.R;
import com.norveza.platform.audio.ad.AudioRelAdContainerView;

/**
 * The ad slot of the audio player page. The slot is the view with id audio_ad_view in the
 * player's layout; on first use an {@link AudioRelAdContainerView} takes its place (or goes inside
 * it when it is a container), and the ad views handed to {@link #attach} are shown there.
 */
public class AdManager2 {

    private final View rootView;
    private AudioRelAdContainerView adContainerView;
    private ViewGroup attachedAd;

    public AdManager2(View rootView) {
        this.rootView = rootView;
    }

    /** The ad container of the player, created in the ad slot when first asked for. */
    public AudioRelAdContainerView getAdContainerView() {
        if (adContainerView == null) {
            adContainerView = createContainer();
        }
        return adContainerView;
    }

    private AudioRelAdContainerView createContainer() {
        View slot = rootView.findViewById(R.id.audio_ad_view);
        if (slot instanceof AudioRelAdContainerView) {
            return (AudioRelAdContainerView) slot;
        }
        AudioRelAdContainerView container = new AudioRelAdContainerView(rootView.getContext());
        if (slot instanceof ViewGroup) {
            ((ViewGroup) slot).addView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (slot != null && slot.getParent() instanceof ViewGroup) {
            // A plain placeholder view is replaced at its place, with its size and id.
            ViewGroup parent = (ViewGroup) slot.getParent();
            int index = parent.indexOfChild(slot);
            ViewGroup.LayoutParams params = slot.getLayoutParams();
            container.setId(slot.getId());
            container.setVisibility(slot.getVisibility());
            parent.removeViewAt(index);
            parent.addView(container, index, params);
        }
        return container;
    }

    /** Shows the ad view in the slot, in place of an earlier one. */
    public void attach(ViewGroup adView) {
        if (adView == null) {
            return;
        }
        ViewParent oldParent = adView.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(adView);
        }
        AudioRelAdContainerView container = getAdContainerView();
        container.setAdView(adView);
        container.resetAdState();
        attachedAd = adView;
    }

    /** The ad is counted as not shown again while the page is paused. */
    public void onPause() {
        if (adContainerView != null) {
            adContainerView.resetAdState();
        }
    }

    /** Takes the attached ad view out of the slot when the page goes away. */
    public void onDestroy() {
        ViewGroup ad = attachedAd;
        attachedAd = null;
        if (ad != null && ad.getParent() instanceof ViewGroup) {
            ((ViewGroup) ad.getParent()).removeView(ad);
        }
        if (adContainerView != null) {
            adContainerView.resetAdState();
        }
    }
}

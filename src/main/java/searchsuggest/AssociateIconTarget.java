/*
 * Glide target that puts a suggestion row's icon into an AssociateItemView. While loading and on
 * failure the row shows its default drawable with factor 0.5f, and once ready it shows the
 * downloaded drawable with factor 1.0f. Each callback first asks the static surgeon whether it
 * supports the callback's key, and if it does, hands the whole call to surgeon$dispatch instead.
 */
package searchsuggest;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.searchpage.associate.AssociateItemView;

public class AssociateIconTarget extends DrawableImageViewTarget {
    private static transient ISurgeon $surgeonFlag = null;
    /**
     * Row whose icon is replaced; its search-button ImageView is the view handed to super.
     */
    final AssociateItemView associateView;
    /**
     * Fallback icon the adapter picks from the item's icon type; used while loading, on failure
     * and for a null result.
     */
    final Drawable defBmp;

    AssociateIconTarget(AssociateSuggestionAdapter associateSuggestionAdapter, ImageView imageView, AssociateItemView view, Drawable bmp) {
        super(imageView);
        this.associateView = view;
        this.defBmp = bmp;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            // super lets Glide handle the placeholder first; the row's default drawable is then
            // set on top of it.
            super.onLoadStarted(placeholder);
            this.associateView.setIconDrawable(this.defBmp, 0.5f);
            return;
        }
        iSurgeon.surgeon$dispatch("1", new Object[]{this, placeholder});
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "2")) {
            this.associateView.setIconDrawable(this.defBmp, 0.5f);
        } else {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, errorDrawable});
        }
    }

    @Override
    public void onResourceReady(Object maybeDrawable, Transition transition) {
        Drawable drawable = (Drawable) maybeDrawable;
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "3")) {
            AssociateItemView associateItemView = this.associateView;
            // A null resource is treated like a failure and falls back to the default drawable.
            if (drawable != null) {
                associateItemView.setIconDrawable(drawable, 1.0f);
            } else {
                associateItemView.setIconDrawable(this.defBmp, 0.5f);
            }
        } else {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, drawable, transition});
        }
    }
}

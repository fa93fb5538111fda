/*
 * Glide target that shows a suggestion row's icon. While loading and after a failure it puts the
 * fallback drawable on the AssociateItemView with second argument 0.5. Once a drawable arrives it
 * shows that at 1.0, or the fallback again when the resource is null. Each callback first asks
 * InstrumentAPI whether $surgeonFlag takes its key, and if so hands the call and its arguments to
 * surgeon$dispatch instead. The adapter argument is not stored.
 */
package app.search.associate;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alrivik.feature.searchpage.associate.AssociateItemView;

/**
 * Glide 图标加载器
 */
public class AssociateIconTarget extends DrawableImageViewTarget {
    private static transient ISurgeon $surgeonFlag;
    final AssociateItemView itemView;
    final Drawable fallback;

    /*package*/ AssociateIconTarget(AssociateSuggestionAdapter adapter, ImageView view, AssociateItemView itemView, Drawable fallback) {
        super(view);
        this.itemView = itemView;
        this.fallback = fallback;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // errorDrawable is unused and super is not called, so a failed load always ends with the
        // fallback at 0.5.
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, errorDrawable});
        } else {
            this.itemView.setSearchIcon(this.fallback, 0.5F);
        }

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, placeholder});
        } else {
            super.onLoadStarted(placeholder);
            this.itemView.setSearchIcon(this.fallback, 0.5F);
        }

    }

    @Override
    public void onResourceReady(Drawable resource, Transition transition) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, resource, transition});
        } else {
            Drawable iconDraw = resource;

            AssociateItemView itemView = this.itemView;
            if (iconDraw != null) {
                itemView.setSearchIcon(iconDraw, 1.0F);
            } else {
                itemView.setSearchIcon(this.fallback, 0.5F);
            }

        }

    }
}

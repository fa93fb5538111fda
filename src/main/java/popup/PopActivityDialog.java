package popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltabex.homepage.model.popactivity.PopActivityItem;

import bridge.BridgeRegistry;
import bridge.ImageLoader;
import popactivityview.PopActivityCallback;
import util.DimenUtil;

/**
 * The scan home's operation pop-up: the activity's image in the middle of a dimmed screen with
 * a close button below. prepare loads the image first (the callback hears only a loaded image);
 * tapping the image reports a click, closing it a dismissal, showing it a show.
 */
public class PopActivityDialog {

    private final Dialog dialog;
    private final ImageView imageView;
    @Nullable
    private PopActivityCallback actionListener;
    @Nullable
    private PopActivityItem current;
    private boolean clicked;

    public PopActivityDialog(Context context) {
        dialog = new Dialog(context);
        FrameLayout root = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        root.addView(imageView, imageParams);
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        closeParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        closeParams.bottomMargin = DimenUtil.dpToPx(60);
        root.addView(closeView, closeParams);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        imageView.setOnClickListener(v -> {
            PopActivityItem pop = current;
            clicked = true;
            dialog.dismiss();
            if (pop != null && actionListener != null) {
                actionListener.onPopClicked(pop);
            }
        });
        closeView.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnShowListener(d -> {
            if (current != null && actionListener != null) {
                actionListener.onPopShown(current);
            }
        });
        dialog.setOnDismissListener(d -> {
            PopActivityItem pop = current;
            if (!clicked && pop != null && actionListener != null) {
                actionListener.onPopDismissed(pop);
            }
        });
    }

    public void setActionListener(@Nullable PopActivityCallback listener) {
        this.actionListener = listener;
    }

    /** Loads the activity's image into the dialog; the callback gets true once it is ready (not on failure). */
    public void prepare(@NonNull PopActivityItem popActivity, ValueCallback<Boolean> callback) {
        current = popActivity;
        clicked = false;
        BridgeRegistry.get(ImageLoader.class).loadBitmap(imageView.getContext(), popActivity.getData().image, null, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // A pop-up whose image cannot load is never shown.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                callback.onReceiveValue(true);
                return false;
            }
        }, imageView);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

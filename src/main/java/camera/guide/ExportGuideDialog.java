/*
 * Dialog that shows a title, a remote image, yes, no and close buttons, and a Lottie loading
 * animation while the image downloads. showImage shows the loader on the UI thread, starts the
 * composition load once per dialog, and passes the URL to Glide. When the image is ready, or when
 * the dialog is dismissed, hideLoading hides and stops the loader. animationReady is shared
 * between the composition listener and showImage, so the animation plays whichever of the two
 * finishes last. Each method first checks the surgeon flag for its key and, if that key is
 * supported, dispatches there instead of running its own body.
 */
package camera.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtils;

public class ExportGuideDialog extends BaseProDialog {
    private static transient ISurgeon $surgeonFlag;
    private LottieAnimationViewEx loadingView;
    private TextView noButton;
    private TextView yesButton;

    /**
     * Set only once the Lottie composition has loaded and never reset, so later showImage calls
     * can start playing at once.
     */
    private boolean animationReady;

    private ImageView closeButton;
    private TextView titleView;
    private ImageView imageView;
    /**
     * Created on the first showImage call with a URL and then kept, so the composition asset is
     * requested at most once per dialog.
     */
    private LottieTask<LottieComposition> loadTask;

    private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onResult(LottieComposition composition) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, composition});
                return;
            }
            animationReady = true;
            // Plays only if the loader is still visible; if hideLoading has already run, the
            // animation stays stopped. Posting defers the play to the view's message queue.
            if (loadingView.getVisibility() == View.VISIBLE) {
                //开始执行动效
                loadingView.post(() -> loadingView.requestPlay());
            }
        }
    };

    public ExportGuideDialog(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            addNewRow();
            final View customView = getLayoutInflater().inflate(R.layout.camera_share_export_guide_pdfwater_dialog, getCurrentRow());
            closeButton = customView.findViewById(R.id.top_close_btn);
            // Layout ids are replaced with DialogCommandTarget ids before the dialog registers as
            // the listener, so a click reports the command id rather than the layout id.
            closeButton.setId(DialogCommandTarget.EXTRA_BUTTON_ID);
            closeButton.setOnClickListener(this);

            titleView = customView.findViewById(R.id.title);
            imageView = customView.findViewById(R.id.image);
            // The image spans the screen width minus 20dp on each side, and its height is 0.573 of
            // that width. For example, on a 1080px screen where dpToPx(20) is 60, the image is 960
            // wide and (int) 550.08 = 550 high.
            int screenWidth = ScreenHelper.INSTANCE.getScreenWidth();
            int resourceValue = ResourceUtil.resourceValue;
            int width = screenWidth - DimenUtils.dpToPx(20.0f) * 2;
            imageView.getLayoutParams().width = width;
            imageView.getLayoutParams().height = (int) (width * 0.573f);

            loadingView = customView.findViewById(R.id.loading);
            loadingView.setRepeatMode(1);
            loadingView.setRepeatCount(-1);
            // The whole row also sends its clicks to the dialog.
            getCurrentRow().setOnClickListener(this);

            noButton = customView.findViewById(R.id.no_btn);
            noButton.setId(DialogCommandTarget.NO_BUTTON_ID);
            noButton.setOnClickListener(this);
            yesButton = customView.findViewById(R.id.yes_btn);
            yesButton.setId(DialogCommandTarget.YES_BUTTON_ID);
            yesButton.setOnClickListener(this);
        }
        // Called after the views exist, because onThemeChange styles closeButton, noButton and
        // yesButton.
        onThemeChange();
    }
    public void setTitleText(@Nullable CharSequence charSequence) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, charSequence});
            return;
        }
        titleView.setText(charSequence);
    }

    public void hideLoading() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        // Posted to the UI thread so it can be called from Glide's callback or from dismiss. The
        // view is hidden before the animation is cancelled.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            loadingView.setVisibility(View.GONE);
            loadingView.cancelAnimation();
        });
    }

    public void setButtonTexts(String yesText,String noText) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, yesText, noText});
            return;
        }
        yesButton.setText(yesText);
        noButton.setText(noText);
    }

    public void showImage(String url) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, url});
            return;
        }
        // A null or empty URL does nothing: no loader is shown and no Glide request is made.
        if (!TextUtils.isEmpty(url)) {
            ISurgeon loadingSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(loadingSurgeon, "6")) {
                loadingSurgeon.surgeon$dispatch("6", new Object[]{this});
            } else {
                // On the UI thread the loader is shown first, and the first call also starts
                // loading the composition. If the composition has already loaded, the animation
                // starts here; otherwise compositionListener starts it.
                ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                    loadingView.setVisibility(View.VISIBLE);
                    if (loadTask == null) {
                        loadingView.setImageAssetsFolder("lottie/camera_loading/images");
                        loadTask = LottieCompositionFactory.fromAsset(getContext(), "lottie/camera_loading/data.json");
                        loadTask.addListener(compositionListener);
                    }
                    if (animationReady){
                        loadingView.requestPlay();
                    }
                });
            }

            Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        return (boolean) surgeon.surgeon$dispatch("1", new Object[]{this, e, o, target, b});
                    }
                    // Returning false lets Glide run its default failure handling; the loader is
                    // not hidden on this path.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "2")) {
                        return (boolean) surgeon.surgeon$dispatch("2", new Object[]{this, drawable, o, target, dataSource, b});
                    } else {
                        // Hides the loader, then returns false so that Glide still sets the
                        // drawable on imageView.
                        hideLoading();
                        return false;
                    }
                }
            }).into(imageView);
        }
    }

    @Override
    public void dismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        // Hides the loader after dismissing, which also cancels an animation that is still
        // playing.
        super.dismiss();
        hideLoading();
    }

    @Override
    public void onThemeChange() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Reapplies the themed close icon and gives both buttons backgrounds with 12dp rounded
        // corners in fixed colors.
        super.onThemeChange();
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png", 320));
        noButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(12.0f), 0x99f4f4f4));
        yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(12.0f), 0xff0d53ff));
    }
}

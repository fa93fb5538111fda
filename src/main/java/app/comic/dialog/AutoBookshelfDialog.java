/*
 * Builds a bottom-anchored dialog with an OK button and a go button, filling its title, subtitle
 * and image from optional ComicModeNoticeCmsData and falling back to string resources. The
 * constructor inflates the layout, wires both buttons to a Callback2 that setCallback supplies
 * later, and then sets up the window. onThemeChange recolors the same views, so it relies on the
 * constructor having assigned them. Each method first asks InstrumentAPI whether the static
 * surgeon hook supports its key, and if so hands its arguments to surgeon$dispatch instead of
 * running the body below.
 */
package app.comic.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.readingcenter.choice.comic.cms.ComicModeNoticeCmsData;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import glide.GlideRequestManager;

import util.DimenUtil;

public class AutoBookshelfDialog extends BaseProDialog {
    /**
     * Copied into a local before every support check, so each check sees the hook's current value.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 副标题
     */
    private TextView subtitleView;

    /**
     * 图片
     */
    private ImageView descImageView;

    /**
     * 确定
     */
    private TextView okView;

    /**
     * 前往
     */
    private TextView goView;

    private Callback2 callback;

    public AutoBookshelfDialog(Context context, ComicModeNoticeCmsData cmsData) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // Inflated against the current row but not attached (false); it is attached explicitly
            // to a new row at the end of this block.
            View layout = getLayoutInflater().inflate(
                    R.layout.comics_auto_bookshelf_entry_dialog, getCurrentRow(), false);

            // 标题
            titleView = layout.findViewById(R.id.auto_title_view);
            // A null cmsData or a null title falls back to the resource string; an empty title is
            // shown as it is.
            String title = cmsData == null ? null : cmsData.title;
            titleView.setText(title == null ? ResourceUtil.getString(R.string.text_auto_add_to_bookshelf) : title);

            // 副标题
            subtitleView = layout.findViewById(R.id.auto_subtitle_view);
            // The title local is reused for the subtitle, with the same null fallback rule.
            title = cmsData == null ? null : cmsData.subtitle;
            subtitleView.setText(title == null ? ResourceUtil.getString(R.string.text_auto_add_to_bookshelf_subtitle) : title);

            // 图片
            descImageView  = layout.findViewById(R.id.auto_desc_imageview);
            // With no image path nothing is loaded here; onThemeChange also sets a drawable on
            // this same view.
            if (cmsData != null && cmsData.getImagePath() != null) {
                ((GlideRequestManager) Glide.with(getContext())).load(cmsData.getImagePath()).into(descImageView);
            }

            // 确定
            okView = layout.findViewById(R.id.auto_ok_view);
            okView.setText(ResourceUtil.getString(R.string.text_ok));

            // 前往
            goView = layout.findViewById(R.id.auto_go_view);
            goView.setText(ResourceUtil.getString(R.string.text_go_review));

            // mContext is cast to Activity, so the dialog must be built with an Activity context.
            // In landscape the root's height is set to getDeviceWidth's value.
            if (!DeviceInfo3.screenUtilHelper.isScreenPortrait((Activity) mContext)) {
                mRoot.getLayoutParams().height = DeviceInfo3.screenUtilHelper.getDeviceWidth();
            }

            // A null callback makes the click do nothing. OK only closes (onCancel); go opens the
            // bookshelf (onConfirm).
            okView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onCancel();
                }
            });

            goView.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onConfirm();
                }
            });

            addNewRow().addView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
        }
        // Window setup runs under its own hook key, so it can be dispatched apart from content
        // setup. The dialog sits at the bottom, uses the dialog_pushpop animations and ignores
        // touches outside it.
        surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            Window window = getWindow();
            int anim = R.style.dialog_pushpop;
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(anim);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Reapplies theme colors and drawables through the view fields directly, so it must not run
     * before the constructor has assigned them.
     */
    @Override
    public void onThemeChange() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            super.onThemeChange();
            titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            okView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
            descImageView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.comics_auto_add_bookshelf_dialog));
            // The go and OK buttons both get a 12 dp radius on all four corners, each in its own
            // fill color.
            int d = DimenUtil.dpToPx(12.0F);
            goView.setBackground(
                    ResourceUtil.createRoundRectDrawable(d, d, d, d, ResourceUtil.getColor("default_light_blue")));
            goView.setTextColor(ResourceUtil.getColor("default_purpleblue"));
            int b = DimenUtil.dpToPx(12.0F);
            okView.setBackground(
                    ResourceUtil.createRoundRectDrawable(b, b, b, b, ResourceUtil.getColor("default_button_gray")));
            // A nested hook key lets the root background be dispatched on its own, after the
            // button styling.
            surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon.surgeon$dispatch("4", new Object[]{this});
            } else {
                int d2 = (int) ResourceUtil.getDimension(R.dimen.mainmenu_bg_radius);
                // The last two radii are 0, so the panel is rounded only on the corners given d2.
                ShapeDrawable shapeDrawable = ResourceUtil.createRoundRectDrawable(d2, d2, 0, 0,
                        ResourceUtil.getColor("default_panel_white")
                );
                mRoot.setBackgroundDrawable(shapeDrawable);
            }
        }
    }

    /**
     * The listeners read this field at click time, so a callback set after construction still
     * takes effect.
     */
    public void setCallback(Callback2 callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, callback});
        } else {
            this.callback = callback;
        }
    }

    public interface Callback2 {
        void onConfirm();

        void onCancel();
    }
}

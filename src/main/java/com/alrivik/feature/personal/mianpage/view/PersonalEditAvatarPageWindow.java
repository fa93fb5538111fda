/*
 * A full-screen window for editing an avatar. It inflates a layout holding a title, a zoomable
 * image and a hole overlay, themes them, and adds the layout as a layer with swipe gestures turned
 * off. The back button calls the presenter's finishEdit. The confirm button snapshots the page,
 * crops the pixels under the hole and hands the bitmap to the presenter for upload. The presenter
 * arrives through setPresenter, which must run before either button is pressed, and the show
 * methods put an image into the zoomable view.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.EditAvatarView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import locator.BaseView;
import mvp.Presenter;
import app.camera.contract.PageInfo;
import spm.SpmUtil;

public class PersonalEditAvatarPageWindow extends AbsWindow implements BaseView, PageInfo {
    private View contentView;
    private EditAvatarView presenter;
    private AvatarViews viewHolder;

    public PersonalEditAvatarPageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalEditAvatarPageWindow");
        contentView = LayoutInflater.from(getContext())
                .inflate(R.layout.personal_page_edit_avatar_layout, this, false);
        ImageView back = contentView.findViewById(R.id.personal_page_avatar_back);
        back.setOnClickListener((v) -> presenter.finishEdit(false));
        ImageView modify = contentView.findViewById(R.id.personal_page_avatar_modify);
        modify.setOnClickListener((v) -> {
            FrameLayoutWithHole hole = viewHolder.getHole();
            // The output side is getRadius(), so a radius of 390 px gives 388, and the 778 px
            // square from getCircleRect is scaled down to 388 x 388.
            RectF rect = new RectF(0, 0, hole.getRadius(), hole.getRadius());
            Bitmap src = null;
            try {
                // crop the area under the hole from the drawing cache of the page
                contentView.setDrawingCacheEnabled(true);
                contentView.buildDrawingCache();
                Bitmap drawingCache = contentView.getDrawingCache();
                if (drawingCache != null) {
                    Bitmap output = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(-1);
                    // The opaque white fill is the destination for SRC_IN, which keeps the source
                    // wherever the destination is opaque, so the crop comes through as drawn
                    // except where the snapshot itself is transparent.
                    canvas.drawRect(0, 0, rect.width(), rect.height(), paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // getCircleRect supplies the source area in the coordinates of the hole view's
                    // parent, and the canvas scales it to fill the whole output.
                    canvas.drawBitmap(drawingCache, hole.getCircleRect(),
                            new Rect(0, 0, (int) rect.width(), (int) rect.height()), paint);
                    src = output;
                }
            } catch (Throwable e) {
                // on failure a null bitmap is passed on
            } finally {
                // Runs on success and on failure alike, so the drawing cache is switched off
                // either way.
                contentView.setDrawingCacheEnabled(false);
            }
            // Called in every case, with src null when the cache was null or any step threw.
            presenter.uploadAvatar(src);
        });

        viewHolder = new AvatarViews();
        viewHolder.bindViews(contentView);
        this.contentView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        modify.setImageDrawable(ResourceUtil.getDrawable("confirm.svg"));
        viewHolder.applyTheme();
        addLayer(contentView);
        setEnableSwipeGesture(false);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (EditAvatarView) presenter;
    }

    @Override
    public String getPageName() {
        return "page_account_avatar";
    }

    @Override
    public String getSpm() {
        return SpmUtil.build("accountsafe");
    }

    /**
     * Decodes the file at path into a drawable for the zoomable view.
     */
    public void showAvatarFile(String path) {
        viewHolder.getAvatarView().setImageDrawable(new BitmapDrawable(path));
    }

    public void showAvatarBitmap(Bitmap bitmap) {
        viewHolder.getAvatarView().setImageDrawable(new BitmapDrawable(bitmap));
    }

    /**
     * Holds the views found by id in the inflated layout; bindViews must run before the getters or
     * applyTheme are used.
     */
    private class AvatarViews {
        private TextView titleView;
        private ZoomableImageView avatarImage;
        private FrameLayoutWithHole holeView;

        void bindViews(View view) {
            titleView = view.findViewById(R.id.personal_page_avatar_title);
            avatarImage = view.findViewById(R.id.personal_page_avatar);
            holeView = view.findViewById(R.id.personal_page_hole);
        }

        public ZoomableImageView getAvatarView() {
            return avatarImage;
        }

        private FrameLayoutWithHole getHole() {
            return holeView;
        }

        void applyTheme() {
            int textColor = ResourceUtil.getColor("default_maintext_gray");
            titleView.setTextColor(textColor);
        }
    }
}

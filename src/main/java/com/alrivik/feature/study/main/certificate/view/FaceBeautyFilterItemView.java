/*
 * A filter-picker item view with a white backing shape behind a content frame. The content frame
 * stacks a centred selection icon, a rounded cover image, a bottom label and a hidden corner
 * badge. Both constructors call initViews, so every child exists before any other method runs.
 * Callers pick the item's position in a row with one of the three layout methods. They toggle the
 * badge with showScanning and the cover with setSelected.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import util.DimenUtil;

public class FaceBeautyFilterItemView extends FrameLayout {

    /**
     * Public so callers can set the text, image and content directly; this class only styles them.
     */
    public TextView label;
    public ImageView selectedIcon;
    public RoundedImageView coverImage;
    public FrameLayout contentLayout;

    /**
     * Fills the full height and draws the white backing whose width and corner rounding depend on
     * the item's position.
     */
    private ImageView backgroundView;
    /**
     * Corner badge shown only while scanning; it starts as GONE so it takes no space until
     * showScanning(true).
     */
    private FrameLayout scanLayout;

    public FaceBeautyFilterItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FaceBeautyFilterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Builds the child hierarchy once with fixed dp sizes. Children added later are drawn on top,
     * so the cover covers the centred selection icon and the label sits over the cover's lower
     * area.
     */
    private void initViews() {
        Context context = getContext();
        backgroundView = new ImageView(context);
        // Starts at the 78dp default width, which the layout methods then overwrite per position.
        addView(backgroundView, new LayoutParams(DimenUtil.dpToPx(78), LayoutParams.MATCH_PARENT));

        contentLayout = new FrameLayout(getContext());
        // The 44dp top margin leaves empty space above the content, while the background still
        // spans the full height.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = util.DimenUtil.dpToPx(10F);
        lp.topMargin = util.DimenUtil.dpToPx(44F);
        lp.bottomMargin = util.DimenUtil.dpToPx(12F);
        contentLayout.setLayoutParams(lp);
        addView(contentLayout);

        selectedIcon = new ImageView(context);
        selectedIcon.setImageResource(R.drawable.icon_face_beauty_item_selected);
        LayoutParams selectedLayoutParams = new LayoutParams(DimenUtil.dpToPx(37), DimenUtil.dpToPx(8));
        selectedLayoutParams.gravity = Gravity.CENTER;
        contentLayout.addView(selectedIcon, selectedLayoutParams);

        coverImage = new RoundedImageView(getContext());
        coverImage.setCornerRadius(DimenUtil.dpToPx(8));
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // No gravity is set, so the FrameLayout default places the 56x72dp cover at the content
        // frame's top-left.
        LayoutParams coverImageLayoutParams = new LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(72));
        contentLayout.addView(coverImage, coverImageLayoutParams);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        LayoutParams labelLayoutParams =
                new LayoutParams(DimenUtil.dpToPx(56), DimenUtil.dpToPx(20));
        labelLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        contentLayout.addView(label, labelLayoutParams);


        scanLayout = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_camera_cert_filter_selected_meltabex);
        FrameLayout.LayoutParams imageLayoutParams =
                new FrameLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
        imageLayoutParams.gravity = Gravity.CENTER;
        scanLayout.addView(imageView, imageLayoutParams);
        FrameLayout.LayoutParams scanLayoutParams
                = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        // The 16dp badge sits at the content frame's top-right, and its 12dp icon is centred
        // inside it.
        scanLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        contentLayout.addView(scanLayout, scanLayoutParams);
        scanLayout.setVisibility(View.GONE);
    }

    /**
     * The rounded background is rebuilt with fromColor on every call with scanning true. With
     * false the badge is only hidden and keeps its last background.
     */
    public void showScanning(boolean scanning, int fromColor) {
        if (scanning) {
            scanLayout.setVisibility(View.VISIBLE);
            scanLayout.setBackground(ResourceUtil.getRoundRectDrawable(0, DimenUtil.dpToPx(8F), 0, DimenUtil.dpToPx(8F), fromColor));
        } else {
            scanLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mutates the existing params in place. The casts hold because initViews created both params
     * as FrameLayout.LayoutParams. The background takes 12dp start margin plus 76dp width, 88dp in
     * all. Its rounding goes on the first and fourth corner arguments, and content is pushed 24dp
     * from the left.
     */
    public void layoutFirstItem() {
        backgroundView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), 0, 0, DimenUtil.dpToPx(16),
                Color.WHITE));
        LayoutParams bgLayoutParams = (LayoutParams) backgroundView.getLayoutParams();
        bgLayoutParams.width = DimenUtil.dpToPx(76);
        bgLayoutParams.setMarginStart(DimenUtil.dpToPx(12F));
        bgLayoutParams.setMarginEnd(0);

        LayoutParams contentLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParams.rightMargin = util.DimenUtil.dpToPx(8F);
        contentLayoutParams.leftMargin = util.DimenUtil.dpToPx(24F);
        contentLayoutParams.topMargin = util.DimenUtil.dpToPx(44F);
        contentLayoutParams.bottomMargin = util.DimenUtil.dpToPx(12F);
    }

    /**
     * Mirror of the first item: 70dp width plus 12dp end margin gives 82dp. Rounding goes on the
     * second and third corner arguments, and content gets 12dp on the right and none on the left.
     */
    public void layoutLastItem() {
        backgroundView.setBackground(new RoundRectDrawable(0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), 0,
                Color.WHITE));
        LayoutParams bgLayoutParams = (LayoutParams) backgroundView.getLayoutParams();
        bgLayoutParams.width = DimenUtil.dpToPx(70);
        bgLayoutParams.setMarginStart(0);
        bgLayoutParams.setMarginEnd(DimenUtil.dpToPx(12F));

        LayoutParams contentLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParams.leftMargin = 0;
        contentLayoutParams.rightMargin = util.DimenUtil.dpToPx(12F);
        contentLayoutParams.topMargin = util.DimenUtil.dpToPx(44F);
        contentLayoutParams.bottomMargin = util.DimenUtil.dpToPx(12F);
    }

    /**
     * Middle items use an unrounded 66dp white fill with no margins, so neighbouring backgrounds
     * join without corner gaps.
     */
    public void layoutPlainItem() {
        backgroundView.setBackground(new ColorDrawable(Color.WHITE));
        LayoutParams bgLayoutParams = (LayoutParams) backgroundView.getLayoutParams();
        bgLayoutParams.width = DimenUtil.dpToPx(66);
        bgLayoutParams.setMarginStart(0);
        bgLayoutParams.setMarginEnd(0);

        LayoutParams contentLayoutParams = (LayoutParams) contentLayout.getLayoutParams();
        // Every layout method resets all four content margins, so switching an item between
        // positions leaves no margin from the previous call.
        contentLayoutParams.rightMargin = util.DimenUtil.dpToPx(8F);
        contentLayoutParams.leftMargin = 0;
        contentLayoutParams.topMargin = util.DimenUtil.dpToPx(44F);
        contentLayoutParams.bottomMargin = util.DimenUtil.dpToPx(12F);
    }

    @Override
    public void setSelected(boolean selected) {
        // The cover is hidden while selected so the selection icon underneath shows.
        if (selected) {
            coverImage.setVisibility(View.INVISIBLE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
        }
    }
}

package com.alrivik.business.promotion.doodle.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alrivik.business.promotion.doodle.model.FenleVioData;

/**
 * The logo of a web doodle: it shows the doodle's placeholder image until the page takes over.
 */
public class FenleVioLogo extends DoodleLogo {

    private final ImageView placeholder;

    public FenleVioLogo(Context context) {
        super(context);
        placeholder = new ImageView(context);
        placeholder.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the placeholder image of the doodle and takes its series and inset. */
    public void bind(FenleVioData data) {
        if (data == null) {
            return;
        }
        setSeries(data.series);
        if (data.holderInfo != null) {
            setInsetBottom(data.holderInfo.insetBottom);
            String path = data.holderInfo.mImagePath;
            placeholder.setImageBitmap(TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path));
        }
    }
}

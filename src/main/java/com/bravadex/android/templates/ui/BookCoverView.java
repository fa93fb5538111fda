package com.bravadex.android.templates.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravadex.android.templates.components.ImageWidget;
import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;

/**
 * The cover image of a book. For an audio book it draws a headphone badge in its bottom right
 * corner.
 */
public class BookCoverView extends ImageWidget {

    private Drawable audioIcon;
    private boolean showAudioIcon;

    public BookCoverView(Context context) {
        super(context);
        init();
    }

    public BookCoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        setDefaultDrawable(R.drawable.book_cover_default);
    }

    /** Shows the cover of {@code book} (its image, else its cover URL) and its audio badge. */
    public void setData(Books book) {
        if (book == null) {
            setImageUrl(null);
            setAudioIconVisible(false);
            return;
        }
        setImageUrl(!TextUtils.isEmpty(book.getImgUrl()) ? book.getImgUrl() : book.getCoverUrl());
        setAudioIconVisible(book.isOpenAudio());
    }

    /** Whether a dark mask is drawn over the cover in night mode. */
    public void setNeedMask(boolean needMask) {
        setMask(needMask);
    }

    /** Applies the current theme to the cover and its badge. */
    public void refreshTheme() {
        onThemeChanged();
        invalidate();
    }

    private void setAudioIconVisible(boolean visible) {
        showAudioIcon = visible;
        if (visible && audioIcon == null) {
            audioIcon = ContextCompat.getDrawable(getContext(), R.drawable.audio_icon_new);
        }
        invalidate();
    }

    /** The audio badge while it is shown, else null. */
    @Nullable
    public Drawable getAudioIconDrawable() {
        return showAudioIcon ? audioIcon : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable icon = getAudioIconDrawable();
        if (icon != null) {
            int size = Math.min(getWidth(), getHeight()) / 4;
            int margin = size / 4;
            icon.setBounds(getWidth() - size - margin, getHeight() - size - margin,
                    getWidth() - margin, getHeight() - margin);
            icon.draw(canvas);
        }
    }
}

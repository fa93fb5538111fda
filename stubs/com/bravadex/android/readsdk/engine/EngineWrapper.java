package com.bravadex.android.readsdk.engine;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stand-in for the native reading engine's wrapper, which renders a chapter's draw effect into a
 * page bitmap. The engine is not part of this program: the stand-in draws nothing, so the page
 * keeps the background already drawn into the bitmap.
 */
public class EngineWrapper {

    public void renderBitmap(@Nullable Object book, @NonNull Bitmap bitmap, int chapterIndex, int offset) {
    }
}

/*
 * Processing node that turns its fixed corners into a CropQuad marked enabled or disabled and
 * pairs it with the incoming bitmap holder as its output, always reporting success.
 */
package com.alrivik.feature.study.main.dococr;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.task.process.IProcessNode;

import org.jetbrains.annotations.NotNull;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;

public class CropResultNode extends IProcessNode {
    final float[] corners;
    final boolean enabled;
    CropResultNode(WordOcrTask owner, String name, float[] corners, boolean enabled) {
        super(name);
        this.corners=corners;
        this.enabled=enabled;
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object data,
                                @NonNull @NotNull ResultCallback callback) {
        CropQuad cropQuad = new CropQuad(corners);
        cropQuad.setEnabled(enabled);
        // The input must be a BitmapHolder or null; any other type throws ClassCastException.
        callback.onResult(true, context, new Pair<>(cropQuad, (BitmapHolder) data));
    }
}

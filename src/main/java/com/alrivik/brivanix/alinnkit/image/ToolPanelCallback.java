package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.alrivik.base.rxutils.RxCustomException;

/**
 * The last step of the native path of ImageJsApiHandler.correctPerspective: a correction that
 * gave no image fails the chain.
 */
public final class ToolPanelCallback implements io.reactivex.functions.Function {

    @Override
    public final Object apply(Object obj) throws RxCustomException {
        if (!(obj instanceof Bitmap)) {
            throw new RxCustomException(-5, "correct failed");
        }
        return obj;
    }
}

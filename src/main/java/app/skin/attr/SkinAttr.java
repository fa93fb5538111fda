/*
 * Defines the contract for one skinnable attribute: parseAttr reads and applies it from styled
 * attributes, apply re-applies a stored value, and resolveContext picks the context used to load
 * resources.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resource.SkinContext;

public abstract class SkinAttr {

    /**
     * 解析属性
     */
    public abstract SkinAttrValue parseAttr(@Nullable Context context, @NonNull View view, @NonNull TypedArray attrs);


    /**
     * 应用属性效果
     */
    public abstract void apply(@Nullable Context context, @NonNull View view, @NonNull SkinAttrValue attrValue);


    /**
     * A SkinContext passed in wins; null or any other context falls back to the view's own
     * context.
     */
    protected Context resolveContext(@Nullable Context context, @NonNull View view) {
        if (context instanceof SkinContext) {
            return context;
        } else {
            return view.getContext();
        }
    }

}

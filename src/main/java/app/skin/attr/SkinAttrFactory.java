/*
 * Registers one handler per skinnable attribute and drives both parsing at inflation and later
 * re-application. inflateAttrs runs every handler over a view's styled attributes; each handler
 * applies what it finds and returns a value, which dispatchAttr binds to the view in a
 * ViewSkinRegistry. bindListener later walks that registry and passes every stored value to
 * applyAttr, which picks the handler by the value's name. The handler map is shared static state,
 * filled lazily on the first parse or dispatch.
 */
package app.skin.attr;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;

import log.SkinLogger;
import app.skin.ViewSkinRegistry;

import java.util.concurrent.ConcurrentHashMap;

import java.util.List;
import java.util.Map;

public class SkinAttrFactory {
    /**
     * Keys are the names the handlers write into their values, so applyAttr finds a handler only
     * when the two agree; the map stays empty until registerAttrs runs.
     */
    private static final Map<String, SkinAttr> attrs = new ConcurrentHashMap<>();


    public static void dispatchAttr(ViewSkinRegistry viewSkinRegistry, View view, SkinAttrValue attrValue) {
        // Fills the map on first use; a null view or value is then skipped without binding.
        registerAttrs();
        if(view!= null && attrValue!=null){
            viewSkinRegistry.bindView(view, attrValue);
        }
    }

    public static void applyAttr(@Nullable Context context, View view, SkinAttrValue attrValue) {
        if(attrValue!=null){
            // Names with no registered handler are ignored, and handler exceptions are logged
            // rather than thrown, so one bad value does not stop the rest.
            if (attrs.get(attrValue.name) != null) {
                try {
                    attrs.get(attrValue.name).apply(context, view, attrValue);
                } catch (Exception e) {
                    SkinLogger.log("SkinAttrFactory", "apply", "apply attr error", e);
                }
            }
        }

    }

    /**
     * 注册皮肤属性
     */
    private static void registerAttrs() {
        // Runs only while the map is empty, so repeated calls add nothing; fifteen handlers are
        // registered, each under the same name it stores in its values.
        if (attrs.isEmpty()) {
            BackgroundAttr backgroundAttr = new BackgroundAttr();
            attrs.put("background", backgroundAttr);
            ImageSrcAttr imageSrcAttr = new ImageSrcAttr();
            attrs.put("imageSrc", imageSrcAttr);
            TextColorAttr textColorAttr = new TextColorAttr();
            attrs.put("textColor", textColorAttr);
            TextColorHintAttr textColorHintAttr = new TextColorHintAttr();
            attrs.put("textColorHint", textColorHintAttr);
            DrawableLeftAttr drawableLeftAttr = new DrawableLeftAttr();
            attrs.put("drawableLeft", drawableLeftAttr);
            DrawableTopAttr drawableTopAttr = new DrawableTopAttr();
            attrs.put("drawableTop", drawableTopAttr);
            DrawableRightAttr drawableRightAttr = new DrawableRightAttr();
            attrs.put("drawableRight", drawableRightAttr);
            DrawableBottomAttr drawableBottomAttr = new DrawableBottomAttr();
            attrs.put("drawableBottom", drawableBottomAttr);
            ButtonAttr buttonAttr = new ButtonAttr();
            attrs.put("button", buttonAttr);
            ProgressBarIndeterminateAttr progressBarIndeterminateAttr = new ProgressBarIndeterminateAttr();
            attrs.put("progressBarIndeterminate", progressBarIndeterminateAttr);
            ProgressBarProgressDrawableAttr progressBarProgressDrawableAttr = new ProgressBarProgressDrawableAttr();
            attrs.put("progressBarProgressDrawable", progressBarProgressDrawableAttr);
            SeekBarThumbAttr seekBarThumbAttr = new SeekBarThumbAttr();
            attrs.put("seekBarThumb", seekBarThumbAttr);
            CheckMarkAttr checkMarkAttr = new CheckMarkAttr();
            attrs.put("checkMark", checkMarkAttr);
            ListSelectorAttr listSelectorAttr = new ListSelectorAttr();
            attrs.put("listSelector", listSelectorAttr);
            ListDividerAttr listDividerAttr = new ListDividerAttr();
            attrs.put("listDivider", listDividerAttr);
        }
    }


    /**
     * 监听
     */
    public static void bindListener(@Nullable Context context, @NonNull ViewSkinRegistry viewSkinRegistry) {
        viewSkinRegistry.forEachView(new ViewSkinRegistry.ViewConsumer() {
            @Override
            public void accept(Object o, Object o2) {
                // The registry yields each view with its stored values; a null list means nothing
                // to re-apply.
                View view = (View) o;
                List<SkinAttrValue> attrValues = (List<SkinAttrValue>) o2;
                if (attrValues != null) {
                    for (SkinAttrValue attrValue : attrValues) {
                        System.nanoTime();
                        applyAttr(context, view, attrValue);
                        System.nanoTime();
                    }
                }
            }
        });
    }


    /**
     * 从attrs中解析皮肤属性
     */
    public static void inflateAttrs(@Nullable Context context, @NonNull ViewSkinRegistry viewSkinRegistry, @NonNull View view, @NonNull AttributeSet attrs) {
        registerAttrs();


        // Styled attributes are read through the view's own context even when a context is passed
        // in; that context only affects resource lookup during apply.
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.SkinHelper);
        // ConcurrentHashMap iteration has no fixed order, so handlers run in an order unrelated to
        // their registration; each parse is guarded separately so a failing handler neither stops
        // the others nor skips the recycle.
        for(SkinAttr attr: SkinAttrFactory.attrs.values()){
            try {
                SkinAttrValue attrValue = attr.parseAttr(context, view, typedArray);
                if (attrValue != null) {
                    dispatchAttr(viewSkinRegistry, view, attrValue);
                }
            } catch (Exception e) {
                SkinLogger.log("SkinAttrFactory", "parseAttrs", "parse attr error", e);
            }
        }
        typedArray.recycle();
    }

}

/*
 * Kotlin Function0 whose invoke returns the result of BitmapView.create() on each call.
 */
package theme2;

import com.alrivik.chat.theme.BitmapView;

import kotlin.jvm.functions.Function0;

public final class BitmapViewSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return BitmapView.create();
    }
}

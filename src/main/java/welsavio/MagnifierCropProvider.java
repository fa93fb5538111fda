/*
 * Gives the magnifier the crop view's current magnifier scale and a fixed rotation of zero.
 */
package welsavio;

import com.alrivik.feature.study.edit.welsavio.WelsaVioImageView;
import com.alrivik.feature.study.main.paint.widget.paint.MagnifyingGlassView;

public final class MagnifierCropProvider implements MagnifyingGlassView.ImageInfoProvider {
    @Override
    public final float getImageScale() {
        return WelsaVioImageView.getMagnifierScale();
    }

    @Override
    public int getRotate() {
        return 0;
    }
}

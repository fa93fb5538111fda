package menustyle;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

/** The camera bottom menu's item style when no config names one. */
public final class DefaultStyles {

    /** The first style: the PDF entry on the left, the image entry on the right. */
    public static final BottomMenuVModel.ItemStyle DEFAULT_STYLE = BottomMenuVModel.ItemStyle.PDF_LEFT_IMAGE_RIGHT;

    private DefaultStyles() {
    }
}

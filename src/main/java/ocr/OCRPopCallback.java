package ocr;

import com.alrivik.feature.study.imageocr.popmenu.ItemClickListener;

/**
 * Hears the OCR popup: a click on one of the menu's items, and a tap on the popup layer outside
 * the recognised content box.
 */
public interface OCRPopCallback extends ItemClickListener {
    void onOutsideClick();
}

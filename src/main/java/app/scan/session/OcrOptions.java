package app.scan.session;

/**
 * The scan tab that owns an OCR run: the result bridge of the run asks it how many pages the
 * scan has (its picture count).
 */
public interface OcrOptions {

    int getPageCount();
}

package editconfig;

/**
 * The edit settings of one page, as its PaperModel hands them out. The image preview keeps the
 * current page's settings in its ocr LiveData and starts from a fresh instance before any page
 * is bound.
 */
public class EditConfig {
}

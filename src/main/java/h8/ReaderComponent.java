package h8;

/**
 * The common base of the reader's components; ReaderController extends it.
 */
public interface ReaderComponent {
}

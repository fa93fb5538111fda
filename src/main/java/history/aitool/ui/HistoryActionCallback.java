package history.aitool.ui;

/**
 * Declares no methods, so implementers have nothing to provide.
 */
public interface HistoryActionCallback {
}

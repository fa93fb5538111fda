/*
 * Abstract subclass that only passes the checkHome constructors through; it adds no behaviour and,
 * unlike its parent, has no no-argument constructor.
 */
package app.ui.view;

public abstract class DebouncedClickListenerBase extends DebouncedClickListener {

    public DebouncedClickListenerBase(boolean checkHome) {
        super(checkHome);
    }

    public DebouncedClickListenerBase(boolean checkHome, long intervalMs) {
        super(checkHome, intervalMs);
    }
}

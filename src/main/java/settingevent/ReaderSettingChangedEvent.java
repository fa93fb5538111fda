package settingevent;

/**
 * A change of the reader's settings, dispatched to the read-event listeners. A layout change
 * (text size, spacing, reset) makes them lay out again.
 */
public class ReaderSettingChangedEvent {

    private boolean layoutChanged;

    public void markLayoutChanged() {
        layoutChanged = true;
    }

    public boolean isLayoutChanged() {
        return layoutChanged;
    }
}

package listener;

/** The listener the reader presenter hands to its reader; the reader's events reach it through the presenter. */
public interface ReaderListener {
}

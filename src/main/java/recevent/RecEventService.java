package recevent;

/**
 * Told (through ServiceHub) when the recommend bookstore tab shows or hides the operation colors
 * behind its top bar; tag names the tab ("mixreco").
 */
public interface RecEventService {
    void onTopBarShown(String tag);

    void onTopBarHidden(String tag);
}

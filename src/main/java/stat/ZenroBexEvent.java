package stat;

/**
 * Stat events of the reading center's operations: the notice batch result and the automatic
 * dialog being shown. The tree names no page, event id or spm for them, so each is an event with
 * none set until they are given.
 */
public final class ZenroBexEvent {

    public static final StatEvent NOTICE_RESULT = new StatEvent();

    public static final StatEvent AUTO_DIALOG_SHOWN = new StatEvent();

    private ZenroBexEvent() {
    }
}

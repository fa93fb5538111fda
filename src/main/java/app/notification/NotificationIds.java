/*
 * Hands out consecutive int ids during class initialization: each constant takes the counter's
 * current value and then advances it. The ids are therefore distinct from each other and depend
 * only on the order in which the fields are declared.
 */
package app.notification;

public class NotificationIds {

    /**
     * Must stay declared before the constants, because static initializers run top to bottom:
     * idSlot2 gets 1879048193, idSlot3 gets 1879048194, and so on up to idSlot18 at 1879048209.
     */
    private static int idCounter = 1879048193;
    public static final int idSlot2 = generateID();
    public static final int idSlot3 = generateID();
    public static final int idSlot4 = generateID();
    public static final int idSlot5 = generateID();
    public static final int idSlot6 = generateID();
    public static final int idSlot7 = generateID();
    public static final int idSlot8 = generateID();
    public static final int idSlot9 = generateID();
    public static final int idSlot10 = generateID();
    public static final int idSlot11 = generateID();
    public static final int idSlot12 = generateID();
    public static final int idSlot13 = generateID();
    public static final int idSlot14 = generateID();
    public static final int idSlot15 = generateID();
    public static final int idSlot16 = generateID();
    public static final int idSlot17 = generateID();
    public static final int idSlot18 = generateID();
    /**
     * The named ids the camera home, asset and account listeners exchange; they follow the slots,
     * so adding them changed no slot's value.
     */
    public static final int ACCOUNT_STATE_CHANGED = generateID();
    public static final int MEMBER_STATE_CHANGED = generateID();
    public static final int N_ACCOUNT_STATE_EVENT = generateID();
    public static final int N_HOME_PAGE_EVENT = generateID();
    public static final int N_HOME_PAGE_UPDATE = generateID();
    public static final int ASSET_DOC_READY = generateID();
    public static final int ASSET_RELOAD = generateID();
    /**
     * Last id handed out: the eight named ids run from 1879048210 (ACCOUNT_STATE_CHANGED) to
     * 1879048217 here, and inserting a field anywhere above shifts every later value.
     */
    public static final int assetDownloadDone = generateID();

    private static int generateID() {
        int generatedID = idCounter;
        idCounter++;
        return generatedID;
    }
}

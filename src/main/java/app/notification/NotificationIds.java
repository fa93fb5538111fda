package app.notification;

import com.ucweb.common.util.msg.NotificationDef;

public class NotificationIds extends NotificationDef {

    /**
     * Must be declared before the slot fields. Static initializers run in textual order, so later
     * placement would make generateID start from 0.
     */
    private static int idCounter = 1879048193;
    /**
     * Each slot takes the next counter value in declaration order: idSlot2 = 1879048193, idSlot3 =
     * 1879048194. Reordering fields changes every ID.
     */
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

    private static int generateID() {
        int generatedID = idCounter;
        idCounter++;
        return generatedID;
    }
}

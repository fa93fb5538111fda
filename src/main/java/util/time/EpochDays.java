/*
 * Holds an int constant ZERO. Initializing the class also computes the epoch days of LocalDate.MIN
 * and LocalDate.MAX.
 */
package util.time;

import java.time.LocalDate;

public final class EpochDays {
    public static final int ZERO = 0;

    static {
        LocalDate.MIN.toEpochDay();
        LocalDate.MAX.toEpochDay();
    }
}

/*
 * Exposes the seven DayOfWeek constants as a Kotlin EnumEntries list, in declaration order from
 * Monday to Sunday.
 */
package util.time;

import java.time.DayOfWeek;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class WeekDays {
    public static final EnumEntries<DayOfWeek> entries = EnumEntriesKt.enumEntries(DayOfWeek.values());
}

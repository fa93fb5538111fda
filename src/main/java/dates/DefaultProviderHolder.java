package dates;

import com.norveza.platform.framework.util.DateUtils2;

/** Day arithmetic on timestamps. */
public final class DefaultProviderHolder {

    private DefaultProviderHolder() {
    }

    /** Calendar days from the day of fromMillis to the day of toMillis (see DateUtils2). */
    public static int daysBetween(long fromMillis, long toMillis) {
        return DateUtils2.daysBetweenMillis(fromMillis, toMillis);
    }
}

/*
 * Keeps a process-wide list of CountDownTimers so they can all be cancelled together. It also
 * formats a remaining time as countdown text.
 */
package novel.vip;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimerRegistry {
    /**
     * Static and shared; timers stay here until cancelAll empties the list.
     */
    private static List<CountDownTimer> timers = new ArrayList<>();

    public static void addTimer(CountDownTimer timer) {
        timers.add(timer);
    }

    public static void cancelAll() {
        List<CountDownTimer> list = timers;
        Iterator<CountDownTimer> it = list.iterator();

        while(it.hasNext()) {
            CountDownTimer timer = it.next();
            timer.cancel();
        }

        // Clearing after cancelling means a later cancelAll does not touch these timers again, and
        // timers added afterward start a new batch.
        list.clear();
    }

    // Formats a remaining time in milliseconds as an expiry countdown.
    public static String formatCountdown(long time) {
        // Example: 90061000 ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second, and
        // the text "1天01:01:01后过期".
        long timeSec = time / 1000L;
        int day = (int)Math.floor((double)(timeSec / 86400L));
        int hour = (int)Math.floor((double)(timeSec / 3600L % 24L));
        int min = (int)Math.floor((double)(timeSec / 60L % 60L));
        int sec = (int)Math.floor((double)(timeSec % 60L));
        StringBuffer buffer = new StringBuffer();
        // The day part appears only when at least one whole day remains; hours, minutes and
        // seconds are always two digits.
        if (day > 0) {
            buffer.append(day);
            buffer.append("天");
        }

        // Negative input gives negative parts that match no branch, so the result is an empty
        // string.
        if (hour >= 0 && hour < 10) {
            buffer.append("0");
            buffer.append(hour);
            buffer.append(":");
        } else if (hour >= 10 && hour < 24) {
            buffer.append(hour);
            buffer.append(":");
        }

        if (min >= 0 && min < 10) {
            buffer.append("0");
            buffer.append(min);
            buffer.append(":");
        } else if (min >= 10 && min < 60) {
            buffer.append(min);
            buffer.append(":");
        }

        if (sec >= 0 && sec < 10) {
            buffer.append("0");
            buffer.append(sec);
            buffer.append("后过期");
        } else if (sec >= 10 && sec < 60) {
            buffer.append(sec);
            buffer.append("后过期");
        }

        return buffer.toString();
    }
}

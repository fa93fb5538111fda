/*
 * Keeps a process-wide list of countdown timers so they can be cancelled together, and formats a
 * millisecond duration as an expiry countdown string.
 */
package novel.member;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class CountdownTimers {

    /**
     * Only add and cancelAll touch this list; cancelAll empties it after cancelling, so a timer is
     * cancelled once for each time it was added.
     */
    private static List<CountDownTimer> timers = new ArrayList<>();

    public static void add(CountDownTimer timer) {
        timers.add(timer);
    }

    public static void cancelAll() {
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }

    /**
     * Example: 90061000 ms becomes 90061 s, split into 1 day, 1 hour, 1 minute and 1 second,
     * giving 1天01:01:01后过期. The day part is left out when zero, and the other fields are padded to
     * two digits, so 0 ms gives 00:00:00后过期.
     */
    public static String format(long timeStamp) {
        long t = timeStamp / 1000;
        int day = (int) Math.floor(t / (24 * 60 * 60));
        t = t % (24 * 60 * 60);
        int hour = (int) Math.floor(t / (60 * 60));
        t = t % (60 * 60);
        int min = (int) Math.floor(t / 60);
        int sec = (int) Math.floor(t % 60);

        StringBuffer sb = new StringBuffer();
        if (day > 0) {
            sb.append(day).append("天");
        }
        if (hour >= 0 && hour < 10) {
            sb.append("0").append(hour).append(":");
        } else if (hour >= 10 && hour < 24) {
            sb.append(hour).append(":");
        }
        if (min >= 0 && min < 10) {
            sb.append("0").append(min).append(":");
        } else if (min >= 10 && min < 60) {
            sb.append(min).append(":");
        }
        if (sec >= 0 && sec < 10) {
            sb.append("0").append(sec).append("后过期");
        } else if (sec >= 10 && sec < 60) {
            sb.append(sec).append("后过期");
        }
        return sb.toString();
    }
}

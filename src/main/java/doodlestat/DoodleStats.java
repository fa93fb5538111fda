package doodlestat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

import doodle.stats.DoodleStatPoints;
import doodle.stats.DoodleStatReporter;

/**
 * The doodle's click stat: a click on the doodle of a series goes out with the doodle's common
 * params, the stage it was made in, how many clicks the doodle's show takes and whether it comes
 * back the next day.
 */
public final class DoodleStats {

    private DoodleStats() {
    }

    public static void updateClickInfo(int stage, String series, int clickNum, boolean tomorrowRecover) {
        Map<String, String> params = DoodleStatReporter.buildCommonParams();
        params.put("stage", String.valueOf(stage));
        params.put("series", series);
        params.put("click_num", String.valueOf(clickNum));
        params.put("tomorrow_recover", String.valueOf(tomorrowRecover));
        StatAgent.onEvent(19999, DoodleStatPoints.selfStat, params);
    }
}

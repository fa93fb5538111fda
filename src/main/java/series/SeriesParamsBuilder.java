package series;

import android.text.TextUtils;

import com.alrivik.feature.video.player.PlayerCallBackData;

import org.json.JSONObject;

/**
 * The series parameters (JSON text) the series panel and the series page are opened with, built
 * from the playing video: {"series_info": {"series_id"}, "fid", "title", "entry_style"} and, on
 * request, the play position ("position", ms) so the series page goes on from there.
 */
public final class SeriesParamsBuilder {

    private SeriesParamsBuilder() {
    }

    public static String build(PlayerCallBackData data, boolean withPosition) {
        JSONObject params = new JSONObject();
        if (data == null) {
            return params.toString();
        }
        try {
            JSONObject seriesInfo = new JSONObject();
            seriesInfo.put("series_id", nonNull(data.getSeriesId()));
            params.put("series_info", seriesInfo);
            params.put("fid", nonNull(data.getFid()));
            params.put("title", nonNull(data.getTitle()));
            if (!TextUtils.isEmpty(data.getSeriesEntryStyle())) {
                params.put("entry_style", data.getSeriesEntryStyle());
            }
            if (withPosition) {
                params.put("position", data.getCurrentPosition());
            }
        } catch (Exception ignored) {
        }
        return params.toString();
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}

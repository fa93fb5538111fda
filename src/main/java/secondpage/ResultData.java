package secondpage;

import androidx.annotation.Nullable;

import java.util.Map;

import improve.ImproveResult;

/** What a secondary page (opened from the paper result page) hands back when it closes. */
public class ResultData extends ImproveResult {

    public ResultData(boolean finished, boolean success, @Nullable Data data, @Nullable Map<String, String> statParams) {
        super(finished, success, data, statParams);
    }
}

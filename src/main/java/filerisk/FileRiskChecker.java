package filerisk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alrivik.feature.video.anthology.AnthologyManager;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.ucweb.common.util.thread.ThreadManager;

import risk.RefactorCloudDriveHelper;

/**
 * Watches the cloud files being played for a risk verdict. A check registers the file (its fid and
 * the risk flag it was opened with) with a callback and asks the drive for the file's play info at
 * once (a blocked file is refused with code 22001); later the cloud drive's "file_risk_type_sync"
 * pushes (risk.RefactorCloudDriveHelper) tell each callback whose file they name whether the file is
 * blocked (a positive "risk_type"), on the main thread. A callback stays registered until it is
 * removed.
 */
public final class FileRiskChecker implements RefactorCloudDriveHelper.FileRiskSyncListener {

    /** Told the verdict for a checked file: blocked or not, with the values to report. */
    public interface Callback {
        void onResult(boolean blocked, Map<String, String> result);
    }

    private static final class Check {
        final String fid;
        final int riskFlag;
        final Callback callback;

        Check(String fid, int riskFlag, Callback callback) {
            this.fid = fid;
            this.riskFlag = riskFlag;
            this.callback = callback;
        }
    }

    /** The drive's code for a file blocked for its content. */
    private static final int CODE_BLOCKED = 22001;

    private static final FileRiskChecker INSTANCE = new FileRiskChecker();

    private final List<Check> checks = new CopyOnWriteArrayList<>();

    private FileRiskChecker() {
    }

    public static FileRiskChecker getInstance() {
        return INSTANCE;
    }

    public void check(String fid, int riskFlag, Callback callback) {
        if (TextUtils.isEmpty(fid) || callback == null) {
            return;
        }
        // One check per callback: a new file replaces the one it watched before.
        removeCallback(callback);
        Check check = new Check(fid, riskFlag, callback);
        checks.add(check);
        RefactorCloudDriveHelper.getInstance().addListener(this);
        // The drive answers a play request for a blocked file with code 22001 ("file blocked by
        // law"), so the file's play info is asked for once now as well.
        VideoAnthologyInfo info = new VideoAnthologyInfo();
        info.fid = fid;
        AnthologyManager.getInstance().request(info, "", null, "", (success, result, code) -> {
            if (!checks.contains(check)) {
                return;
            }
            Map<String, String> values = new HashMap<>();
            values.put("fid", fid);
            values.put("risk_flag", String.valueOf(riskFlag));
            values.put("ret_code", String.valueOf(success ? 0 : code));
            callback.onResult(!success && code == CODE_BLOCKED, values);
        });
    }

    public void removeCallback(Callback callback) {
        for (Check check : checks) {
            if (check.callback == callback) {
                checks.remove(check);
            }
        }
        if (checks.isEmpty()) {
            RefactorCloudDriveHelper.getInstance().removeListener(this);
        }
    }

    @Override
    public void onFileRiskSync(JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            data = message;
        }
        JSONArray fids = data.optJSONArray("fids");
        int riskType = data.optInt("risk_type", 0);
        for (Check check : checks) {
            if (!check.fid.equals(data.optString("fid")) && !contains(fids, check.fid)) {
                continue;
            }
            Map<String, String> result = new HashMap<>();
            result.put("fid", check.fid);
            result.put("risk_flag", String.valueOf(check.riskFlag));
            result.put("risk_type", String.valueOf(riskType));
            // Pushes arrive off the main thread; the verdict is handed over on it.
            final boolean blocked = riskType > 0;
            ThreadManager.runOnMainThread(() -> check.callback.onResult(blocked, result));
        }
    }

    private static boolean contains(JSONArray array, String value) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }
}

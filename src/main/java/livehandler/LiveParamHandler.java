package livehandler;

import android.os.Build;

import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.action.IULiveAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the live room controller under action 1050: answers the room's request for the
 * client's common parameters (platform, system version, device model) as a JSON object in the
 * output params' Arg.
 */
public class LiveParamHandler implements IULiveAction {

    @Override
    public boolean handleAction(int action, EvveVelParams args, EvveVelParams ret) {
        if (ret == null) {
            return false;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("platform", "android");
            params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("brand", String.valueOf(Build.BRAND));
            params.put("model", String.valueOf(Build.MODEL));
        } catch (JSONException ignore) {
            // put with non-null keys and string values does not throw
        }
        ret.put(EvveVelParamsKey.Arg, params);
        return true;
    }
}

/*
 * Reports the result of a send request back to the online room controller as action 1028.
 * LiveRoomPresenter.sendInput creates one listener per send, holding its own result params. On
 * success the controller receives the String kept in those params. On failure it receives a JSON
 * text of the form {"error":{"code":n}}, built from the error reason's code.
 */
package live.room;

import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.request.IULiveResponseListener;
import com.evvevel.interact.framework.request.EvveVelErrorReason;
import com.evvevel.interact.framework.request.EvveVelNetResponse;

import org.json.JSONObject;

class ActionResponseListener implements IULiveResponseListener<Object> {

    final LiveRoomPresenter presenter;
    final EvveVelParams params;

    ActionResponseListener(LiveRoomPresenter _presenter, EvveVelParams _args) {
        presenter = _presenter;
        params = _args;
    }

    @Override
    public void onResponse(EvveVelNetResponse<Object> response) {
        // Reads a String from params and falls back to "" when none is stored. The success path
        // leaves params as they are.
        EvveVelParams.handleParam(LiveRoomPresenter.getRoomController(presenter),
                1028, EvveVelParams.get(params, String.class, ""));
    }

    @Override
    public void onErrorResponse(EvveVelErrorReason error) {
        // Any exception while building the JSON is swallowed, so the params below are still
        // recycled even if the error report is not sent.
        try {
            JSONObject data = new JSONObject();
            JSONObject bizError = new JSONObject();
            bizError.put("code", error.getErrorCode());
            data.put("error", bizError);
            EvveVelParams.handleParam(LiveRoomPresenter.getRoomController(presenter),
                    1028, data.toString());
        } catch (Throwable e) {
        }
        params.recycle();
    }
}

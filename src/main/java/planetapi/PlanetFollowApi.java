/*
 * Both public calls go through send, which wraps the planet id in a one-field JSON body and posts
 * it to PlanetConfig's host plus the action's path. The callback receives whatever the client
 * reports.
 */
package planetapi;

import com.seltarel.http.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

import planetcore.PlanetConfig;

/** Follows or unfollows a planet for the signed-in user; the answer is a BaseResponse (code 0 = done). */
public final class PlanetFollowApi {
    private static final String FOLLOW_PATH = "/api/planet/follow";
    private static final String UNFOLLOW_PATH = "/api/planet/unfollow";

    private PlanetFollowApi() {
    }

    public static void follow(String planetId, NetworkClient.Callback callback) {
        send(FOLLOW_PATH, planetId, callback);
    }

    public static void unfollow(String planetId, NetworkClient.Callback callback) {
        send(UNFOLLOW_PATH, planetId, callback);
    }

    private static void send(String path, String planetId, NetworkClient.Callback callback) {
        JSONObject body = new JSONObject();
        // With a constant key, put has nothing to reject; a null planetId leaves the body empty
        // instead of failing.
        try {
            body.put("planet_id", planetId);
        } catch (JSONException ignored) {
        }
        NetworkClient.post("https://" + PlanetConfig.getInstance().getHost() + path, body, callback);
    }
}

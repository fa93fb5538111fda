/*
 * Builds JSON request bodies for audio album and track queries and posts each one to a fixed path
 * through DeviceInfo2.post, handing the caller's callback along for the response. getAlbumTracks
 * and batchGetPlayInfo send the same body shape and differ only in the path: an albums array
 * holding one entry with the album id and its track ids. browseAlbum sends flat paging fields
 * instead.
 */
package audio;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.ResultCallback;
import device.DeviceInfo2;

public class AudioApi
{
   
    public static void getAlbumTracks(String albumId, List<String> trackIds, ResultCallback<Object> gCallBack) {
        JSONObject params = new JSONObject();
        // A JSONException from any put is ignored, and the body is still posted with whatever
        // fields were set before it.
        try {
            JSONArray arrays = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("albumId", albumId);
            JSONArray trackArray = new JSONArray();
            // Track ids keep the list order, and an empty list yields an empty trackIds array.
            for (String trackId : trackIds) {
                trackArray.put(trackId);
            }
            obj.put("trackIds", trackArray);
            arrays.put(obj);
            params.put("albums", arrays);
        } catch (JSONException e) {
        }
        DeviceInfo2.post(params.toString(), "/quark/novel/api/v1/client/audio/tracks/list", gCallBack);
    }
   
    public static void browseAlbum(String albumId, int sincePos, int maxPos, int size, boolean descending, ResultCallback<Object> gCallBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("albumId", albumId);
            params.put("sort", descending ? "desc" : "asc");
            // A negative position leaves its key out. For example, sincePos -1 with maxPos 20
            // sends albumId, sort, maxPos and size only.
            if (sincePos >= 0) {
                params.put("sincePos", sincePos);
            }

            if (maxPos >= 0) {
                params.put("maxPos", maxPos);
            }
            params.put("size", size);
        } catch (JSONException e) {
        }
        DeviceInfo2.post(params.toString(), "/quark/novel/api/v1/client/audio/album/browse", gCallBack);
    }
   
    public static void batchGetPlayInfo(String albumId, List<String> trackIds, ResultCallback<Object> gCallBack) {
        JSONObject params = new JSONObject();
        try {
            JSONArray arrays = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("albumId", albumId);
            JSONArray trackArray = new JSONArray();
            for (String trackId : trackIds) {
                trackArray.put(trackId);
            }
            obj.put("trackIds", trackArray);
            arrays.put(obj);
            params.put("albums", arrays);
        } catch (JSONException e) {
        }
        DeviceInfo2.post(params.toString(), "/quark/novel/api/v1/client/audio/tracks/batchGetPlayInfo", gCallBack);
    }
}

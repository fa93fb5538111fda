/*
 * Fetches the agent role and its video cards for a book from the server and passes the parsed
 * result to a callback. fetchAgentRole builds a JSON body from the request params and posts it
 * through the NetworkService from ServiceLocator. Its response handler decodes and, when needed,
 * decrypts the bytes, then checks the server code. It builds an AgentRoleHolder from the first
 * role and every play-info entry. Network errors, empty bodies, non-success codes and parse errors
 * all reach the caller through onFailure.
 */
package app.novel.chat;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import agent.request.AgentRequestParams;

import agent.role.AgentRole;
import agent.role.AgentRoleHolder;

import app.service.api.NetworkService;

import device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import videolist.VideoCard;
import videolist.VideoCardContainer;

import network.ResponseCallback;

import locator.ServiceLocator;

public class AgentRoleApi {

    /**
     * The singleton is created when InstanceHolder is first loaded, which the JVM does once and
     * thread-safely on the first call.
     */
    public static AgentRoleApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * onSuccess gets null when the response has no data object. onFailure gets the network error
     * code, the server code, -1000 for an empty body or -1002 for a parse failure.
     */
    public interface AgentRoleCallback {
        void onSuccess(@Nullable AgentRoleHolder modelHolder);
        void onFailure(int errorCode, String errorMsg);
    }

    public void fetchAgentRole(AgentRequestParams requestParams, AgentRoleCallback callback) {
        // With a null params or callback the method returns at once and sends no request.
        if (requestParams == null || callback == null) {
            return;
        }

        try {
            final JSONObject requestObj = new JSONObject();
            requestObj.put("ch", requestParams.getChannel());
            requestObj.put("bookName", requestParams.getBookName());
            requestObj.put("author", requestParams.getAuthor());
            requestObj.put("bid", requestParams.getBid());
            requestObj.put("bookType", requestParams.getBookType());
            // JSONObject.put with a null value removes the key, so chapterName and chapterId never
            // appear in the body.
            requestObj.put("chapterName", null);
            requestObj.put("chapterId", null);
            requestObj.put("size", requestParams.getSize());
            // itemTypes is added only when extras has at least one entry, so an empty or null list
            // sends no such key.
            if (requestParams.getExtras() != null && requestParams.getExtras().size() > 0) {
                final JSONArray itemTypesArray = new JSONArray();
                for (String itemType : requestParams.getExtras()) {
                    itemTypesArray.put(itemType);
                }
                requestObj.put("itemTypes", itemTypesArray);
            }


            String requestPath = "/quark/novel/api/v1/agent/roles";
            String requestBody = requestObj.toString();
            ServiceLocator.getService(NetworkService.class).post(requestBody, requestPath, new ResponseCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    callback.onFailure(errorCode, errorMessage);
                }

                @Override
                public void onSuccess(byte[] bytes, int statusCode) {
                    // A null or zero-length body counts as a failure with code -1000 and never
                    // reaches the JSON parser.
                    if (bytes != null && bytes.length > 0) {
                        try {
                            byte[] realBytes = bytes;
                            // When the encrypt type is nonzero, the body is Base64 text without
                            // line breaks that must be decoded before decryption. With type 0 the
                            // raw bytes are parsed directly.
                            if (DeviceInfo2.getEncryptType() != 0) {
                                realBytes = DeviceInfo2.decrypt(Base64.decode(bytes, Base64.NO_WRAP));
                            }

                            // Uses the platform default charset, which is UTF-8 on Android.
                            String response = new String(realBytes);

                            JSONObject responseObj = new JSONObject(response);
                            // A missing code defaults to -1, which fails the success check and
                            // goes to onFailure with the msg field.
                            int code = responseObj.optInt("code", -1);
                            String msg = responseObj.optString("msg", "");
                            // Only code 2000000 counts as success; every other value is passed on
                            // unchanged to onFailure.
                            if (code == 2000000) {

                                AgentRoleHolder genericAgentRoleInfo = null;

                                JSONObject responseData = responseObj.optJSONObject("data");
                                if (responseData != null) {
                                    genericAgentRoleInfo = new AgentRoleHolder();
                                    JSONArray roles = responseData.optJSONArray("role");
                                    AgentRole role = null;
                                    // Only the first role is used. With no roles, the holder still
                                    // goes to onSuccess with a null role.
                                    if (roles != null && roles.length() > 0) {
                                        JSONObject roleObj = roles.getJSONObject(0);
                                        role = AgentRole.fromJson(roleObj);
                                        role.toString();
                                    }
                                    genericAgentRoleInfo.setRole(role);

                                    JSONArray videoList = responseData.optJSONArray("playInfoList");
                                    VideoCardContainer videoListModel = new VideoCardContainer();
                                    List<VideoCard> videoCards = new ArrayList<>();
                                    // Every playInfoList entry is converted in order. A missing
                                    // list gives an empty item list, not null, and a non-object
                                    // entry throws, which ends in -1002.
                                    if (videoList != null && videoList.length() > 0) {
                                        for (int i = 0; i < videoList.length(); i ++) {
                                            JSONObject jsonObject = videoList.getJSONObject(i);
                                            VideoCard videoCard = VideoCard.fromJson(jsonObject);
                                            videoCards.add(videoCard);
                                        }
                                    }
                                    videoListModel.setItems(videoCards);
                                    genericAgentRoleInfo.setModel(videoListModel);
                                }

                                callback.onSuccess(genericAgentRoleInfo);
                            } else {
                                callback.onFailure(code, msg);
                            }
                        } catch (Exception e) {
                            Log.e("ChatAgentManager", "Failed to parse response: " + e.getMessage());
                            callback.onFailure(-1002, "failed to parse response");
                        }
                    } else {
                        callback.onFailure(-1000, "response is empty");
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Holder class for the lazy singleton used by getInstance.
     */
    static class InstanceHolder {
        static AgentRoleApi INSTANCE = new AgentRoleApi();
    }
}

/*
 * Static helpers that change a post's pinned state, or its top placement within its circle,
 * through asynchronous requests. updatePostPinned updates the post's pinned flag on success and
 * broadcasts the updated post as a JavaScript event through BookshelfApi. updateCircleTopPost
 * keeps the circle's local top-post list in step with the server and pushes that list to
 * CircleTopPostService. Both show a toast and return early when there is no network connection.
 */
package com.norveza.platform.community.quark.post.post;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import appcontext.AppContextHolder;
import handler.BookshelfApi;
import app.network.ResultCallback;
import community.CircleTopPostService;
import locator.ServiceLocator;
import registry.ServiceRegistry;
import api.ApiRequest;
import app.service.api.AdService;
import app.service.api.LegacyToastService;
import app.service.api.TrackerService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PostPinHelper {

    public static void updatePostPinned(final PostInfo post, final boolean pinned) {
        // In this method, connectivity is checked through TrackerService and every toast goes
        // through AdService.
        if (!ServiceLocator.get(TrackerService.class).isNetworkConnected()) {
            ServiceLocator.get(AdService.class).showToast(AppContextHolder.getContext().getResources().getString(R.string.net_error_tip));
            return;
        }
        String url = NetInterfaceUtil.getAddressByPath("/interact/post/pinned/ops");
        HttpRequest2 request = new ApiRequest(url);
        request.addParam("postId", post.getPostId());
        // pinned is sent as "1" to pin and "0" to unpin.
        request.addParam("pinned", pinned ? "1" : "0");
        request.enqueue(new ResultCallback<Object>() {
            @Override
            public void onSuccess(@NonNull com.norveza.controller.network.data.HttpResult<Object> httpResult) {
                // The server message is shown for every response, before the code checks whether
                // the request succeeded.
                ServiceLocator.getService(AdService.class).showToast(httpResult.getMessage());
                if (httpResult.isSuccessStatus() && httpResult.isSuccessCode()) {
                    // The local flag changes only after both the status and the code report
                    // success.
                    post.setPinned(pinned ? 1 : 0);
                    //发送通知
                    try {
                        // The payload has the form {event_type, params}, where params is the whole
                        // post serialized by Gson and parsed back into a JSONObject.
                        JSONObject formatData = new JSONObject();
                        formatData.put("event_type", "kknovel_post_pinned");
                        Gson gson = new Gson();
                        String postStr = gson.toJson(post);
                        formatData.put("params", new JSONObject(postStr));
                        // The payload is handed as a string to BookshelfApi's dispatchJsEvent
                        // handler, after the pinned flag has already been set.
                        ServiceLocator.getService(BookshelfApi.class).handle("dispatchJsEvent", formatData.toString());

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(@NonNull com.norveza.controller.network.response.HttpException e) {
                // The failure text depends on direction, with one message for pinning and one for
                // unpinning, and each asks the user to retry later.
                ServiceLocator.getService(AdService.class).showToast(pinned ? "置顶失败，请稍后重试" : "取消置顶失败，请稍后重试");
            }
        });
    }


    public static void updateCircleTopPost(final PostInfo post, final boolean topped) {
        if (!ServiceLocator.get(LegacyToastService.class).isNetworkConnected()) {
            ServiceLocator.get(LegacyToastService.class).showToast(AppContextHolder.getContext().getResources().getString(R.string.net_error_tip));
            return;
        }
        final CircleInfo circleInfo = post.getCircleInfo();
        // Without circle info, no request is sent and no toast is shown.
        if (circleInfo == null) {
            return;
        }
        String url = NetInterfaceUtil.getAddressByPath("/interact/circle/post/top");
        HttpRequest2 request = new ApiRequest(url);
        request.addParam("circleId", circleInfo.getCircleId());
        request.addParam("postId", post.getPostId());
        // Type "1" puts the post on top and "2" removes it from the top.
        request.addParam("type", topped ? "1" : "2");
        request.enqueue(new ResultCallback<Object>() {


            @Override
            public void onSuccess(@NonNull HttpResult<Object> httpResult) {
                // Success needs both the status and the code. Otherwise, the server message is
                // shown, or a fixed text for the direction when the message is empty, and the
                // local list stays untouched.
                boolean isSuccess = httpResult.isSuccessStatus() && httpResult.isSuccessCode();
                if (!isSuccess) {
                    if (TextUtils.isEmpty(httpResult.getMessage())) {
                        ServiceLocator.get(LegacyToastService.class).showToast(topped ? "置顶失败" : "取消置顶失败");
                    } else {
                        ServiceLocator.get(LegacyToastService.class).showToast(httpResult.getMessage());
                    }
                    return;
                }
                ServiceLocator.get(LegacyToastService.class).showToast(topped ? "置顶成功" : "取消置顶成功");
                List<PostInfo> topPostList = circleInfo.getTopPostList();
                // A missing list is created and attached to the circle, so the changes below are
                // kept on the CircleInfo.
                if (topPostList == null) {
                    topPostList = new ArrayList<>();
                    circleInfo.setTopPostList(topPostList);
                }
                if (topped) {
                    // A newly topped post goes to the front and the list is trimmed to three
                    // entries. For example, topping a post when three already exist drops the old
                    // third entry, leaving the new post followed by the previous first two.
                    topPostList.add(0, post);
                    while (topPostList.size() > 3) {
                        topPostList.remove(3);
                    }
                } else {
                    // Removal takes out only the first entry whose post id matches, compared with
                    // TextUtils.equals so that null ids are handled. If no entry matches, the list
                    // is unchanged.
                    for (int i = 0; i < topPostList.size(); i++) {
                        if (TextUtils.equals(topPostList.get(i).getPostId(), post.getPostId())) {
                            topPostList.remove(i);
                            break;
                        }
                    }
                }
                // The service receives the same list instance that is now stored on the circle,
                // whether or not it changed.
                ServiceRegistry.get(CircleTopPostService.class).updateTopPosts(circleInfo.getCircleId(), topPostList);

            }

            @Override
            public void onFailure(@NonNull HttpException e) {
                // Network failures show the fixed text for the direction.
                ServiceLocator.get(LegacyToastService.class).showToast(topped ? "置顶失败" : "取消置顶失败");
            }
        });
    }

}

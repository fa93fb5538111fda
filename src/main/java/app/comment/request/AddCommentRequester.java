/*
 * Posts a new top-level comment. requestComment builds a signed request to the comment add
 * endpoint, fills it from the stored input params plus the caller's text, images and extras, and
 * returns the parsed ReplyInfo result.
 */
package app.comment.request;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.comment.CommentInputParams;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.Map;

import netconfig.NetworkConfig;
import api.ApiRequest;

public class AddCommentRequester extends CommentRequester {
    /**
     * Read again on each requestComment call, so later changes to this params object show up in
     * later requests.
     */
    private CommentInputParams source;

    public AddCommentRequester(@NonNull CommentInputParams params) {
        this.source = params;
    }

    @Override
    protected HttpResult<ReplyInfo> requestComment(String content, String imgList, Map<String, String> extraParams) {
        String url = NetInterfaceUtil.getAddressByPathNew("/interact/api/v1/comment/add");
        int networkMode = NetworkConfig.mode;
        ApiRequest request = new ApiRequest(url);
        CommentInputParams params = this.source;
        request.addParam("subjectId", params.getSubjectId());
        request.addParam("type", String.valueOf(params.getType()));
        request.addParam("content", content);
        request.addParam("imgList", imgList);
        // Extra fields are added after the fixed ones.
        request.addParams(extraParams);
        request.setNeedSign(true);
        // Runs the request in place and returns its result; PostCommentTask calls this from its
        // own run method.
        return request.execute(ReplyInfo.class);
    }
}

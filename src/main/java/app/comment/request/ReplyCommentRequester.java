/*
 * Posts a reply to an existing comment. It works like the add request but targets the reply
 * endpoint, and it also sends mid and rootMid from the stored params.
 */
package app.comment.request;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.comment.CommentInputParams;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.framework.util.NetInterfaceUtil;

import java.util.Map;

import netconfig.NetworkConfig;
import api.ApiRequest;

public class ReplyCommentRequester extends CommentRequester {
    private CommentInputParams source;

    /**
     * params must be non-null by the time requestComment runs, since that method reads four fields
     * from it.
     */
    public ReplyCommentRequester(CommentInputParams params) {
        this.source = params;
    }

    @Override
    protected HttpResult<ReplyInfo> requestComment(String content, String imgList, Map<String, String> extraParams) {
        String url = NetInterfaceUtil.getAddressByPathNew("/interact/api/v1/comment/reply");
        int networkMode = NetworkConfig.mode;
        ApiRequest request = new ApiRequest(url);
        CommentInputParams params = this.source;
        request.addParam("subjectId", params.getSubjectId());
        request.addParam("type", String.valueOf(params.getType()));
        // Reply-only fields, read from the same params object as subjectId and type.
        request.addParam("mid", params.getMid());
        request.addParam("rootMid", params.getRootMid());
        request.addParam("imgList", imgList);
        request.addParam("content", content);
        request.addParams(extraParams);
        request.setNeedSign(true);
        return request.execute(ReplyInfo.class);
    }
}

/*
 * Base for publish-post data operations. buildPostInfo is the only abstract method, and every
 * other operation is an empty default. Subclasses override only what they support, so a call to a
 * default with a callback never invokes that callback.
 */
package com.norveza.platform.community.quark.publish.post.data.service;

import r10.ResultCallback;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.community.quark.publish.post.PublishPostParams;
import com.norveza.platform.community.quark.publish.post.data.bean.PostRelateInfo;

import java.util.Map;

public abstract class PostPublishService {
    public abstract void buildPostInfo(OpenPublishPostParams openPublishPostParams, ResultCallback<HttpResult<PostInfo>> resultCallback);

    public void reset(){
    }

    public void onPostPublished(OpenPublishPostParams openPublishPostParams){
    }

    public void saveDraft(PostInfo postInfo,OpenPublishPostParams openPublishPostParams){
    }

    public void deleteDraft(OpenPublishPostParams openPublishPostParams){
    }

    public void submitPost(PublishPostParams publishPostParams,ResultCallback<HttpResult<PostInfo>> resultCallback){
    }

    public void fetchRelateInfo(Map<String,String> map,ResultCallback<HttpResult<PostRelateInfo>> resultCallback){
    }

    public void editPost(PublishPostParams publishPostParams,ResultCallback<HttpResult<PostInfo>> resultCallback){
    }
}

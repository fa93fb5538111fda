/*
 * Builds the initial post for the publish page from a saved draft and the open parameters, and
 * reports it through a synthetic success result. It saves and deletes community drafts through
 * PostDraftManager under a key derived from the parameters, and it notifies PageLifecycle
 * listeners on save and after publish. The same parameters must be passed to buildPostInfo,
 * saveDraft, deleteDraft and onPostPublished, because each rebuilds the key from them.
 */
package com.norveza.platform.community.quark.publish.post.data.service;

import android.text.TextUtils;

import r10.ResultCallback;
import locator.ServiceLocator;
import listener.ListenerRegistry;
import com.bravadex.android.templates.data.Books;
import com.google.gson.Gson;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.home.templates.PageLifecycle;
import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.framework.api.AccountManagerApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PostPublishServiceImpl extends PostPublishService {
    @Override
    public void buildPostInfo(OpenPublishPostParams openPublishPostParams, ResultCallback<HttpResult<PostInfo>> resultCallback) {
        PostInfo postInfo;
        if (openPublishPostParams.isDraftEnable()) {
            // When drafts are enabled but none is stored under the key, this gives null, and each
            // later override creates a PostInfo only when it has a value to set.
            postInfo = PostDraftManager.getInstance().getDraft(buildDraftKey(openPublishPostParams), PostInfo.class);
        } else {
            postInfo = new PostInfo();
        }

        if (!TextUtils.isEmpty(openPublishPostParams.getTitle())) {
            if (postInfo == null) {
                postInfo = new PostInfo();
            }
            postInfo.setTitle(openPublishPostParams.getTitle());
        }
        if (!TextUtils.isEmpty(openPublishPostParams.getPostContent())) {
            if (postInfo == null) {
                postInfo = new PostInfo();
            }
            postInfo.setContent(openPublishPostParams.getPostContent());
        }

        // Posts with type 3 and post type 2 leave the book list untouched.
        if (openPublishPostParams.getType() == 3 &&
                openPublishPostParams.getPostType() == 2
        ) {
            // 该类型不处理书籍
        } else {
            // When the parameters carry books, the filtered list replaces the draft's books, even
            // if every book is filtered out and the list ends up empty.
            List books = openPublishPostParams.getBookList();
            if (books != null && books.size() > 0) {
                if (postInfo == null) {
                    postInfo = new PostInfo();
                }
                ArrayList<Books> tempList = new ArrayList<>();
                for (int i = 0; i < books.size(); i++) {
                    Books book = (Books) books.get(i);
                    if (book == null) {
                        continue;
                    }
                    if (book.isOpenAudio()) {
                        continue;
                    }
                    if (book.isCloudDriveBook()) {
                        continue;
                    }
                    // A book is kept only if it is non-null, is not open audio, is not a
                    // cloud-drive book and has book type 2, 3 or 4. Type 4 also needs a non-empty
                    // id.
                    if (!(book.getBookType() == 4 || book.getBookType() == 2 || book.getBookType() == 3)) {
                        continue;
                    }
                    if (book.getBookType() == 4 && TextUtils.isEmpty(book.getBookId())) {
                        continue;
                    }
                    tempList.add(book);
                }
                postInfo.setBookList(tempList);
                postInfo.setBookExtraValid(false);
            }
        }

        List<TagInfo> tagInfos = openPublishPostParams.getTags();
        if (tagInfos != null && !tagInfos.isEmpty()) {
            if (postInfo == null) {
                postInfo = new PostInfo();
                postInfo.setTags(tagInfos);
            } else {
                List<TagInfo> postInfoTags = postInfo.getTags();
                if (postInfoTags != null && !postInfoTags.isEmpty()) {
                    Set<String> set = new HashSet<>();
                    for (TagInfo tagInfo : postInfoTags) {
                        set.add(tagInfo.getTagName());
                    }
                    // Parameter tags whose names are new are each inserted at the front of the
                    // draft's own list, which changes that list in place. For example draft [A, B]
                    // with parameters [C, D] gives [D, C, A, B].
                    for (TagInfo tagInfo : tagInfos) {
                        if (!set.contains(tagInfo.getTagName())) {
                            postInfoTags.add(0, tagInfo);
                        }
                    }
                } else {
                    postInfo.setTags(tagInfos);
                }
            }
        }

        List<ImageInfo> imageList = openPublishPostParams.getImageList(); 
        if (imageList != null && !imageList.isEmpty()) {
            if (postInfo == null) {
                postInfo = new PostInfo();
            }
            // Parameter images replace the draft's images; they are not merged.
            postInfo.setImgList(imageList);
        }

        // The callback always gets code 200. Its data can be null when no draft exists and the
        // parameters set nothing.
        if (resultCallback != null) {
            HttpResult<PostInfo> data = new HttpResult<>();
            data.setCode(200);
            data.setStatus("200");
            data.setData(postInfo);
            resultCallback.onSuccess(data);
        }
    }


    @Override
    public void saveDraft(PostInfo postInfo,OpenPublishPostParams openPublishPostParams){
        String draftKey = buildDraftKey(openPublishPostParams);
        // The key is written into the post before serializing, so the stored JSON carries its own
        // key.
        postInfo.setDraftSaveKey(draftKey);
        String json = new Gson().toJson(postInfo);
        PostDraftManager.getInstance().saveDraft(draftKey, json);
        ListenerRegistry.get(PageLifecycle.class).onPageHide();
    }

    @Override
    public void deleteDraft(OpenPublishPostParams openPublishPostParams){
        PostDraftManager.getInstance().removeDraft(buildDraftKey(openPublishPostParams));
    }

    private String buildDraftKey(OpenPublishPostParams openPublishPostParams){
        // An explicit draft key in the parameters is returned unchanged, without the user id.
        if (!TextUtils.isEmpty(openPublishPostParams.getDraftSaveKey())) {
            return openPublishPostParams.getDraftSaveKey();
        }
        // With user "u1", topic "t9", no circle, an empty fixed tag, type 3 and post type 2, the
        // loop below gives "u1_t9_3_2". Type and post type are always present, so the key never
        // ends in a separator.
        String[] parts = {
                ServiceLocator.get(AccountManagerApi.class).getUserId(),
                openPublishPostParams.getTopicId(),
                openPublishPostParams.getCircleId(),
                openPublishPostParams.getFixedTagId(),
                String.valueOf(openPublishPostParams.getType()),
                String.valueOf(openPublishPostParams.getPostType())};
        // 拼接非空部分作为草稿 key
        StringBuilder saveKey = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (!TextUtils.isEmpty(part) && !TextUtils.equals(part, "null")) {
                saveKey.append(part);
                if (i != parts.length - 1) {
                    saveKey.append("_");
                }
            }
        }
        return saveKey.toString();
    }

    @Override
    public void onPostPublished(OpenPublishPostParams openPublishPostParams){
        // This also empties the older manager's recent map, which the map returned by
        // getRecentDrafts exposes directly.
        DraftManager.getInstance().getRecentDrafts().clear();
        // 删除草稿
        PostDraftManager.getInstance().removeDraft(buildDraftKey(openPublishPostParams));
        ListenerRegistry.get(PageLifecycle.class).onPageShow();
    }

}

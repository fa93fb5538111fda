/*
 * Turns a feed JSON response into a BookCircleFeed whose items are posts, hot-topic blocks and
 * activity banners, chosen per element by its "template" string. The top-level moduleName, page
 * and pageSize are read once; moduleName is stamped into every item built, and page and pageSize
 * go onto the feed. templateItems is walked in order, so item order follows the array, and
 * non-object entries and unknown templates are skipped. The feed is returned only when at least
 * one PostFeed entry decoded into a post; otherwise the result is null, even if topics or banners
 * were built.
 */
package app.bookshelf3;

import app.operation.ResponseParser;

import android.text.TextUtils;
import android.util.Log;

import com.bravadex.android.templates.data.LiteBookshopBanner;
import com.bravadex.android.templates.data.TitleBar;
import com.google.gson.Gson;
import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerInfo;
import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerUserInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.topic.data.ActivityInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSyqHotTopics;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.AppLogger;
import module.ModuleUtils;
import app.service.api.LegacyCallbackService;
import locator.ServiceLocator;
import feed.BookCircleFeed;
import feed.PostFeedItem;

class BookCircleFeedParser implements ResponseParser {

    @Override
    @Nullable
    public Object parse(@NotNull JSONObject jsonObject) {
        final String moduleName = jsonObject.optString("moduleName");
        // Missing page or pageSize read as 0; BookCircleFeedRepository.loadPage ignores values
        // that are not positive and keeps its previous ones.
        final int page = jsonObject.optInt("page");
        final int pageSize = jsonObject.optInt("pageSize");
        JSONArray templateItems = jsonObject.optJSONArray("templateItems");
        // Only the PostFeed branch sets this flag, and it alone decides whether the built feed is
        // returned or discarded.
        boolean hasPost = false;
        // A missing or empty templateItems array skips all building and falls through to return
        // null.
        if (templateItems != null && templateItems.length() > 0) {
            BookCircleFeed bookCircleFeed = new BookCircleFeed();
            bookCircleFeed.setPage(page);
            bookCircleFeed.setPageSize(pageSize);
            ArrayList<Object> feedItems = new ArrayList<>();
            for (int i = 0; i < templateItems.length(); i++) {
                JSONObject jsonItem = templateItems.optJSONObject(i);
                if (jsonItem == null) {
                    continue;
                }
                String template = jsonItem.optString("template");
                // A missing template reads as an empty string, which matches no branch, so the
                // entry is dropped.
                if (TextUtils.equals("PostFeed", template)) {
                    JSONObject jsonObj = jsonItem.optJSONObject("post");
                    if (jsonObj != null) {
                        // The post is converted by re-serialising its JSON object to a string and
                        // passing it to LegacyCallbackService.getObject with PostInfo; a null
                        // result skips the entry and leaves hasPost unchanged.
                        PostInfo post = ServiceLocator.getService(LegacyCallbackService.class).getObject(jsonObj.toString(), PostInfo.class);
                        if (post != null) {
                            PostFeedItem postFeedItem = new PostFeedItem(post, moduleName);
                                feedItems.add(postFeedItem);
                                hasPost = true;
                        }
                    }
                } else if (TextUtils.equals("HotTopicListV2", template)) {
                    //热门
                    BookShelfSyqHotTopics hotTopics = new BookShelfSyqHotTopics();
                    // Each element is decoded the same way as a post; non-object elements and null
                    // results are left out of the list.
                    JSONArray listArray = jsonItem.optJSONArray("list");
                    ArrayList<TopicInfo> list = new ArrayList<>();
                    if (listArray != null && listArray.length() > 0) {
                        for (int index = 0; index < listArray.length(); index++) {
                            JSONObject jsonObject2 = listArray.optJSONObject(index);
                            if (jsonObject2 != null) {
                                TopicInfo topicInfo = ServiceLocator.getService(LegacyCallbackService.class).getObject(jsonObject2.toString(), TopicInfo.class);
                                if (topicInfo != null) {
                                    list.add(topicInfo);
                                }
                            }
                        }
                        // When listArray is missing or empty, setList is never called on this
                        // hot-topics object.
                        hotTopics.setList(list);
                    }
                    JSONObject titlebar = jsonItem.optJSONObject("titlebar");
                    if (titlebar != null) {
                        TitleBar titleBar = new TitleBar();
                        titleBar.setRightText(titlebar.optString("rightText"));
                        titleBar.setTitleImage(titlebar.optString("titleImage"));
                        titleBar.setScheme(titlebar.optString("scheme"));
                        titleBar.setSwitch(titlebar.optBoolean("isSwitch"));
                        titleBar.setLeftIcon(titlebar.optString("leftIcon"));
                        titleBar.setTitle(titlebar.optString("title"));
                        titleBar.setSubtitle(titlebar.optString("subtitle"));
                        titleBar.setBackImage(titlebar.optString("backImage"));
                        hotTopics.setTitlebar(titleBar);
                    }
                    // Within this branch the template is always "HotTopicListV2", so that is the
                    // display template stored.
                    hotTopics.setDisplayTemplate(jsonItem.optString("template"));
                    hotTopics.setModuleId(jsonItem.optInt("moduleId"));
                        hotTopics.setModuleName(moduleName);
                        // The block is added only when at least one topic decoded; a titlebar with
                        // no topics is dropped.
                        if (list.size() > 0) {
                            feedItems.add(hotTopics);
                        }
                } else if (TextUtils.equals("ActivityPlugin", template)) {
                    // A missing styleType reads as 0, which matches neither branch, so the
                    // activity entry is dropped.
                    int styleType = jsonItem.optInt("styleType");
                    JSONObject activityInfo = jsonItem.optJSONObject("activityInfo");
                    if (styleType == 1) {
                        if (activityInfo != null) {
                            // The try covers the checked JSONException declared by JSONArray.get;
                            // on failure the whole banner is logged and left out, including any
                            // images already collected.
                            try {
                                LiteBookshopBanner liteBookshopBanner = new LiteBookshopBanner();
                                JSONArray imgList = activityInfo.optJSONArray("imgList");
                                // A banner is added only when imgList has at least one element.
                                if (imgList != null && imgList.length() > 0) {
                                    ArrayList<LiteBookshopBanner.Banners> bannerInfos = new ArrayList<>();
                                    for (int j = 0; j < imgList.length(); j++) {
                                        LiteBookshopBanner.Banners bannerInfo = new LiteBookshopBanner.Banners();
                                        JSONObject imgObj = (JSONObject) imgList.get(j);
                                        bannerInfo.setImgUrl(imgObj.optString("imgUrl"));
                                        // The image's "deepLink" value is stored as the banner
                                        // scheme.
                                        bannerInfo.setScheme(imgObj.optString("deepLink"));
                                        bannerInfos.add(bannerInfo);
                                    }
                                    liteBookshopBanner.setBanners(bannerInfos);
                                    liteBookshopBanner.setModuleId(jsonItem.optInt("moduleId"));
                                    feedItems.add(liteBookshopBanner);
                                }
                            } catch (JSONException e) {
                                AppLogger.error("SyqFeedResponseParser", "BookCircleMixFeed parse", "parse error: " + Log.getStackTraceString(e));
                            }
                        }
                    } else if (styleType == 2) {
                        // The entry is skipped when ModuleUtils.isModuleHidden reports its
                        // moduleId as hidden.
                        if (!ModuleUtils.isModuleHidden(jsonItem.optInt("moduleId"))) {
                            if (activityInfo != null) {
                                JSONArray imgArray = activityInfo.optJSONArray("imgList");
                                if (imgArray != null) {
                                    JSONObject userInfo = jsonItem.optJSONObject("userInfo");
                                    // This reads the same "activityInfo" key as activityInfo, so
                                    // it is non-null here, and the check below in effect only
                                    // tests userInfo.
                                    JSONObject activityObj = jsonItem.optJSONObject("activityInfo");
                                    if (userInfo != null && activityObj != null) {
                                        int imgNum = imgArray.length();
                                        PostStyleActivityBannerInfo bannerInfo = new PostStyleActivityBannerInfo();
                                        bannerInfo.setModuleId(jsonItem.optInt("moduleId"));
                                        // The post id is the moduleId as text: moduleId 42 gives
                                        // "42", and a missing moduleId gives "0".
                                        bannerInfo.setPostId("" + jsonItem.optInt("moduleId"));
                                        // One image selects the single-image template and two or
                                        // more the multi-image one; an empty imgList leaves the
                                        // template unset while the item is still added.
                                        if (imgNum == 1) {
                                            bannerInfo.setTemplate("LocalActivityPluginPostStyleSingleImageBanner");
                                        } else if (imgNum > 1) {
                                            bannerInfo.setTemplate("LocalActivityPluginPostStyleMultiImageBanner");
                                        }
                                        // userInfo and activityInfo are decoded with a new Gson
                                        // instance directly rather than through
                                        // LegacyCallbackService.
                                        bannerInfo.setUserInfo(new Gson().fromJson(userInfo.toString(), PostStyleActivityBannerUserInfo.class));
                                        bannerInfo.setActivityInfo(new Gson().fromJson(activityObj.toString(), ActivityInfo.class));
                                        // This banner is wrapped as a PostFeedItem but does not
                                        // set hasPost, so a page holding only such banners still
                                        // returns null.
                                        PostFeedItem postFeedItem = new PostFeedItem(bannerInfo, moduleName);

                                            feedItems.add(postFeedItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Items are attached before the hasPost check, so a discarded feed still carries them.
            bookCircleFeed.setItems(feedItems);
            if (hasPost) {
                return bookCircleFeed;
            }
        }
        return null;
    }
}

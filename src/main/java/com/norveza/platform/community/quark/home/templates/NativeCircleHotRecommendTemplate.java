/*
 * Builds the hot-recommendation card for the 发现 page from one CircleHotRecommendInfo. The template
 * creates a NativeCircleHotRecommendView for each card. setTemplateData walks the sort keys in
 * order and turns each shown module with at least three items into a CircleHotRecommendOutInfo,
 * holding its header fields and inner items. It then binds the list to a CircleHotRecommendView.
 * The names of the built modules go into the static moduleNames list, which l() sends in an
 * exposure event, so that event reflects the most recent setTemplateData call.
 */
package com.norveza.platform.community.quark.home.templates;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.norveza.platform.community.quark.home.data.CircleHotActivityInfo;
import com.norveza.platform.community.quark.home.data.CircleHotCircleInfo;
import com.norveza.platform.community.quark.home.data.CircleHotRecommendInfo;
import com.norveza.platform.community.quark.home.data.CircleHotRecommendInnerInfo;
import com.norveza.platform.community.quark.home.data.CircleHotRecommendOutInfo;
import com.norveza.platform.community.quark.home.data.CircleHotTopicInfo;
import com.norveza.platform.community.quark.home.views.CircleHotRecommendView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NumberFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.service.api.EventService;

import attach.ViewAttachRegistry;

import locator.ServiceLocator;

/**
 * 圈子页 热门圈子、热门话题、热门活动
 */
public class NativeCircleHotRecommendTemplate extends BaseTemplate<TemplateContainerData<CircleHotRecommendInfo>> {

    /**
     * Static, so it is shared by every view of this template. Each setTemplateData call refills
     * it, and l() reports its toString(), for example "[热门圈子, 热门话题]".
     */
    private static List<String> moduleNames = new ArrayList<>();
    @NonNull
    @Override
    protected TemplateView<?> createView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Each card view receives the inflater's context passed through ViewAttachRegistry.wrap.
        return new NativeCircleHotRecommendView(ViewAttachRegistry.wrap(layoutInflater.getContext()));
    }

    @NonNull
    @Override
    public Object getTemplateType() {
        return "DiscoveryRecomHotList";
    }

    public static class NativeCircleHotRecommendView extends BaseTemplateView {

        /**
         * Created in a() and bound in setTemplateData, so a() has to run before any data is set.
         */
        private CircleHotRecommendView circleRecommendView;

        public NativeCircleHotRecommendView(Context context) {
            super(context);
        }

        @Override
        public void a(Context context) {
            C(0, DensityUtils.dpToPx(context, 8.0F), 0, DensityUtils.dpToPx(context, 4.0F));

            circleRecommendView = new CircleHotRecommendView(context);
            r(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    circleRecommendView,
                    0, 0, 0, 0
            );
        }

        @Override
        public void l(int position) {
            // position is not used. Each call tracks one exposure event with page_name 发现 and
            // module_name taken from moduleNames.
            String name = moduleNames.toString();
            EventService eventService = ServiceLocator.getService(EventService.class);
            HashMap<String, String> extraMap = new HashMap<>();
            extraMap.put("page_name", "发现");
            extraMap.put("module_name", name);
            eventService.trackExposure("page_community", "page_community", "page_community_module_expose", extraMap);
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            CircleHotRecommendInfo circleHotRecommendInfo = (CircleHotRecommendInfo) data;
            ArrayList<CircleHotRecommendOutInfo> dataList = new ArrayList<>();
            // Cleared first so that moduleNames holds only the modules this call builds.
            moduleNames.clear();

            List<CircleHotRecommendInfo.SortKeyInfo> orderList = circleHotRecommendInfo.getSortKey();
            List<CircleHotCircleInfo> circleList = circleHotRecommendInfo.getCircleList();
            List<CircleHotTopicInfo> topicList = circleHotRecommendInfo.getTopicList();
            List<CircleHotActivityInfo> activityList = circleHotRecommendInfo.getActivityList();

            String circleRecoParams = circleHotRecommendInfo.getCircleRecoParams();

            // A null or empty sort list builds no module and ends in the empty branch below.
            if (orderList != null && !orderList.isEmpty()) {
                for (int index = 0; index < orderList.size(); index++) {
                    CircleHotRecommendInfo.SortKeyInfo sortKeyInfo = orderList.get(index);
                    String key = sortKeyInfo.getKey();
                    String show = sortKeyInfo.getShow();

                    // A module is built only when its key matches, show is exactly "true", and its
                    // list has at least three items. Unknown keys are skipped, and a key listed
                    // twice builds its module twice. For example, keys [topicList shown,
                    // circleList shown with two circles, activityList with show "false"] build
                    // only the topic module.
                    if (TextUtils.equals("circleList", key)
                            && TextUtils.equals("true", show)
                            && circleList != null && circleList.size() >= 3) {
                        CircleHotRecommendOutInfo circleTypeInfo = new CircleHotRecommendOutInfo();
                        circleTypeInfo.setOutItemType("circleList");

                        String title = sortKeyInfo.getTitle();
                        circleTypeInfo.setOutLeftText(title);
                        String rightText = sortKeyInfo.getRightText();
                        circleTypeInfo.setOutRightText(rightText);
                        String deepLink = sortKeyInfo.getDeepLink();
                        circleTypeInfo.setOutRightDeeplink(deepLink);
                        // Only the circle module carries circleRecoParams.
                        circleTypeInfo.setOutItemCircleRecoParams(circleRecoParams);

                        String outIcon = "https://image.uc.cn/s/uae/g/62/novel/topic_circle_hot_circle_icon.png";
                        circleTypeInfo.setOutRightTopIcon(outIcon);

                        ArrayList<CircleHotRecommendInnerInfo> circleItmeList = new ArrayList<>();
                        if (!circleList.isEmpty()) {
                            for (int innerIndex = 0; innerIndex < circleList.size(); innerIndex++) {
                                CircleHotCircleInfo circleHotCircleInfo = circleList.get(innerIndex);
                                String id = circleHotCircleInfo.getCircleId();
                                String circleName = circleHotCircleInfo.getName();
                                String coverUrl = circleHotCircleInfo.getCoverUrl();
                                int memberNum = circleHotCircleInfo.getMemberNum();
                                String memberStr = NumberFormatUtils.formatCompact(memberNum);
                                String introduction = circleHotCircleInfo.getIntroduction();
                                CircleHotRecommendInnerInfo circleInfo = new CircleHotRecommendInnerInfo();
                                circleInfo.setTitle(circleName);
                                // Without an introduction, the subtitle falls back to the compact
                                // member count followed by 圈友.
                                if (!TextUtils.isEmpty(introduction)) {
                                    circleInfo.setSubTitle(introduction);
                                } else {
                                    circleInfo.setSubTitle(memberStr + "圈友");
                                }
                                circleInfo.setMemberNum(memberNum);
                                circleInfo.setImageUrl(coverUrl);
                                circleInfo.setInnerItemId(id);
                                circleInfo.setInnerItemType("circleList");
                                circleItmeList.add(circleInfo);
                            }
                            circleTypeInfo.setInnerItemList(circleItmeList);
                        }
                        dataList.add(circleTypeInfo);

                        // Names are added in the same order as their modules in dataList.
                        moduleNames.add("热门圈子");
                    } else if (TextUtils.equals("topicList", key) && TextUtils.equals("true", show) && topicList != null && topicList.size() >= 3) {
                        CircleHotRecommendOutInfo topicTypeInfo = new CircleHotRecommendOutInfo();
                        topicTypeInfo.setOutItemType("topicList");
                        String title = sortKeyInfo.getTitle();
                        topicTypeInfo.setOutLeftText(title);
                        String rightText = sortKeyInfo.getRightText();
                        topicTypeInfo.setOutRightText(rightText);
                        String deepLink = sortKeyInfo.getDeepLink();
                        topicTypeInfo.setOutRightDeeplink(deepLink);

                        String outIcon = "https://image.uc.cn/s/uae/g/62/novel/topic_circle_hot_topic_icon.png";
                        topicTypeInfo.setOutRightTopIcon(outIcon);

                        ArrayList<CircleHotRecommendInnerInfo> topicItemList = new ArrayList<>();
                        if (!topicList.isEmpty()) {
                            for (int innerIndex = 0; innerIndex < topicList.size(); innerIndex++) {
                                CircleHotTopicInfo circleHotTopicInfo = topicList.get(innerIndex);
                                String id = circleHotTopicInfo.getTopicId();
                                String topicName = circleHotTopicInfo.getTopicTitle();
                                circleHotTopicInfo.getPostNum();
                                // Topic items show the compact view count followed by 围观, and get
                                // an empty image URL.
                                String pvStr = NumberFormatUtils.formatCompact(circleHotTopicInfo.getTopicPv());
                                CircleHotRecommendInnerInfo topicInfo = new CircleHotRecommendInnerInfo();
                                topicInfo.setTitle(topicName);
                                topicInfo.setInnerItemId(id);
                                topicInfo.setSubTitle(pvStr + "围观");
                                topicInfo.setImageUrl("");
                                topicInfo.setInnerItemType("topicList");
                                topicItemList.add(topicInfo);
                            }
                            topicTypeInfo.setInnerItemList(topicItemList);
                        }
                        dataList.add(topicTypeInfo);

                        moduleNames.add("热门话题");

                    } else if (TextUtils.equals("activityList", key) && TextUtils.equals("true", show) && activityList != null && activityList.size() >= 3) {
                        CircleHotRecommendOutInfo activityTypeInfo = new CircleHotRecommendOutInfo();
                        activityTypeInfo.setOutItemType("activityList");
                        String title = sortKeyInfo.getTitle();
                        activityTypeInfo.setOutLeftText(title);
                        String rightText = sortKeyInfo.getRightText();
                        activityTypeInfo.setOutRightText(rightText);
                        String deepLink = sortKeyInfo.getDeepLink();
                        activityTypeInfo.setOutRightDeeplink(deepLink);

                        String outIcon = "https://image.uc.cn/s/uae/g/62/novel/topic_circle_hot_activity_icon.png";
                        activityTypeInfo.setOutRightTopIcon(outIcon);

                        ArrayList<CircleHotRecommendInnerInfo> actInfoList = new ArrayList<>();
                        if (!activityList.isEmpty()) {
                            for (int innerIndex = 0; innerIndex < activityList.size(); innerIndex++) {
                                CircleHotActivityInfo hotActivityInfo = activityList.get(innerIndex);
                                String actTtitle = hotActivityInfo.getTitle();
                                String actDescription = hotActivityInfo.getDisplayInfo();
                                String actImgUrl = hotActivityInfo.getImgUrl();
                                // Activity items carry their own deep link but no item id, unlike
                                // circle and topic items.
                                String actDeepLink = hotActivityInfo.getDeepLink();
                                CircleHotRecommendInnerInfo actInnerInfo = new CircleHotRecommendInnerInfo();
                                actInnerInfo.setTitle(actTtitle);
                                actInnerInfo.setSubTitle(actDescription);
                                actInnerInfo.setImageUrl(actImgUrl);
                                actInnerInfo.setInnerItemType("activityList");
                                actInnerInfo.setDeepLink(actDeepLink);
                                actInfoList.add(actInnerInfo);
                            }
                            activityTypeInfo.setInnerItemList(actInfoList);
                        }
                        dataList.add(activityTypeInfo);

                        moduleNames.add("热门活动");
                    }
                }
            }

            // When no module qualified, i() is called and the inner view is not bound. Otherwise
            // p() runs before the modules are bound at this position.
            if (dataList.size() == 0) {
                i();
            } else {
                p();
                circleRecommendView.bindOutItems(position, dataList);
            }
        }

        @Override
        public void t() {
            // After the base t(), every call sets this card's own background to transparent.
            super.t();
            int cardBgColor = getContext().getResources().getColor(android.R.color.transparent);
            setBackgroundColor(cardBgColor);
        }
    }
}

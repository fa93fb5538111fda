/*
 * Decides which publish screen to open for a circle and opens it through the router.
 * openPublishEntry reads the circle's top class and selected section, then either calls
 * publishPost directly or shows a dialog holding an EntryChooserView whose choice comes back
 * through onChooseType. publishPost builds the OpenPublishPostParams, adds the circle's book for
 * type 3 in top class 2, and picks a post type from the circle or a cached config value.
 */
package com.norveza.platform.community.quark.circle.entry;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.community.quark.publish.post.OpenPublishPostParams;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.util.ArrayList;

import app.config3.ConfigReader;
import locator.ServiceLocator;

public class PublishPostEntry {

    /**
     * Maps the chooser's code to a publish type, 2 to 3 and 3 to 6, and dismisses the dialog for
     * any code, including unknown codes that publish nothing.
     */
    public static void onChooseType(CircleDetailInfo circle, PlatformDialog dialog, int type) {
        if (type == 2) {
            publishPost(circle, 3);
        } else if (type == 3) {
            publishPost(circle, 6);
        }

        dialog.dismiss();
    }

    /**
     * 打开发表的入口
     */
    public static void openPublishEntry(Context context, CircleDetailInfo circle) {
        if (context == null || circle == null) {
            Logger.debug("CirclePublishPostEntryC", "context || circle is null.", true);
            return;
        }

        if (circle.getTopClass() == 2) {
            // Worked cases for top class 2: no selected section, or a section of type 4, keeps 2
            // and publishes type 3; section type 1 or 2 gives 1 and shows the chooser; section
            // type 3 gives 3 and publishes type 6.
            int gotoType = 2;
            CircleSection section = circle.getSelectedSection();
            if (section != null) {
                if (section.getSectionType() == 1 || section.getSectionType() == 2) {
                    gotoType = 1;
                } else if (section.getSectionType() == 3) {
                    gotoType = 3;
                }
            }

            Logger.debug("CirclePublishPostEntryC", "当前是书圈，gotoType= " + gotoType, true);
            if (gotoType == 1) {
                EntryChooserView content = new EntryChooserView(context);

                PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
                builder.setCustomView(content);
                builder.setRequestCode(1004);
                PlatformDialog dialog = builder.build();
                // The listener is attached after build so it can capture the built dialog, which
                // onChooseType dismisses after routing.
                content.setOnEntryChooseListener(new EntryChooserView.OnEntryChooseListener() {
                    @Override
                    public void onChoose(int type) {
                        onChooseType(circle, dialog, type);
                    }
                });

                dialog.show();
            } else if (gotoType == 3) {
                publishPost(circle, 6);
            } else {
                publishPost(circle, 3);
            }
        } else {
            Logger.debug("CirclePublishPostEntryC", "不是书圈，直接发图文.", true);
            publishPost(circle, 3);
        }
    }

    private static void publishPost(@NonNull CircleDetailInfo circle, int type) {

        ArrayList<Books> bookList = null;
        // Only top class 2 with type 3 and a non-null book gets a book list. The Books returned by
        // getBookInfo is given the circle's name and cover before it is added; otherwise the list
        // stays null.
        if (circle.getTopClass() == 2 && type == 3 && circle.getBookInfo() != null) {
            Books book = circle.getBookInfo();
            book.setBookName(circle.getName());
            book.setCoverUrl(circle.getCoverUrl());

            bookList = new ArrayList<>();
            bookList.add(book);
        }

        OpenPublishPostParams.Builder builder = new OpenPublishPostParams.Builder();
        builder.setFrom("circleDetail");
        builder.setType(type);
        builder.setTopicInfo(null);
        builder.setCircleId(circle.getCircleId());
        builder.setCircleName(circle.getName());
        builder.setSections(circle.getSectionList());
        builder.setCircleTopic(circle.isCircleTopic());
        builder.setBookList(bookList);

        // For top class 2, only type 6 sets a post type here, and type 3 leaves it unset.
        if (circle.getTopClass() == 2) {
            // 如果为书圈
            if (type == 6) {
                builder.setPostType(0);
            }

        } else {
            // 如果不是书圈
            int communityStyle = ConfigReader.getCachedInt("communityStyle",1);
            // communityStyle falls back to 1 when nothing is cached, so a missing config gives
            // post type 0, and only a cached 0 gives -1.
            if (communityStyle == 0) {
                builder.setPostType(-1);
            } else {
                builder.setPostType(0);
            }
        }

        // Hands the built params to the router under the create_post route.
        ServiceLocator.get(RouterApi.class)
                .route("create_post", builder.build());
    }

}

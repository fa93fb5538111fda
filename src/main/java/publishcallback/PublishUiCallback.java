package publishcallback;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;
import locator.ServiceLocator;

import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.SelectBookView;

/**
 * What the publish pages ask of the page that hosts them (PublishPostPageBase): publish and edit
 * results, tab changes, the host background, loading state, and closing the host.
 */
public interface PublishUiCallback {

    void onPublishSuccess(PostInfo publishInfo, String content);

    void onPublishFailed(String message);

    void onEditSuccess(String postId, String result);

    void onPageChanged(int index);

    void onPageSelect(int position, int type);

    void applyBackground(String str);

    void setBgColor(int color);

    SelectBookView getSelectBookView();

    void showLoading();

    void dismissLoading();

    void pausePage();

    void resumePage();

    void close();

    /**
     * The user started writing in a page (once per page). Reported on the new-post page with the
     * page's main and post type, like the page's other page_new_post events.
     */
    default void onStartEdit(int mainPostType, int postType) {
        Map<String, String> params = new HashMap<>();
        params.put("main_post_type", String.valueOf(mainPostType));
        params.put("post_type", String.valueOf(postType));
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            eventService.trackClick("page_new_post", "page_new_post", "page_new_post_start_edit", params);
        }
    }

    /** The type guide of a tab (tag: the tab's post type) was shown over the page. */
    default void onGuideShown(String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("post_type", tag == null ? "" : tag);
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            eventService.trackExposure("page_new_post", "page_new_post", "page_new_post_type_guide_expose", params);
        }
    }

    /** The type guide of a tab was tapped (or closed by the page's close button). */
    default void onGuideClicked(String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("post_type", tag == null ? "" : tag);
        EventService eventService = ServiceLocator.get(EventService.class);
        if (eventService != null) {
            eventService.trackClick("page_new_post", "page_new_post", "page_new_post_type_guide_clk", params);
        }
    }
}

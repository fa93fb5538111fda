package publishcallback;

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
}

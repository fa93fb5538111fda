package publishcallback;

import com.norveza.platform.community.quark.post.bean.PostInfo;

/**
 * Hears that a new post was published from a publish page. Views that wait for a publish (the
 * publish guide shown before it) register themselves with ServiceLocator while they are shown;
 * the publish page tells them with the published post and the topic id it was published to.
 */
public interface PublishSuccessListener {

    void onPublishSuccess(PostInfo postInfo, String data);
}

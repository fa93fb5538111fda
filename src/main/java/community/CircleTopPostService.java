package community;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.List;

import service.Service;

/**
 * Registered in registry.ServiceRegistry by the circle pages; pinning or unpinning a post hands it
 * the circle's whole new list of pinned posts.
 */
public interface CircleTopPostService extends Service {

    void updateTopPosts(String circleId, List<PostInfo> topPosts);
}

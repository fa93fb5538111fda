package community;

import com.norveza.platform.community.quark.post.bean.PostInfo;

import service.Service;

/**
 * Registered in registry.ServiceRegistry by the community's post lists; hiding a post asks it to
 * drop the post from every list that shows it.
 */
public interface PostListService extends Service {

    void removePost(PostInfo post);
}

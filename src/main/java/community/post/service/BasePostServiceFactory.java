package community.post.service;

import com.norveza.platform.community.quark.publish.post.data.service.PostPublishService;

/**
 * Makes the post publish service of a given type.
 */
public abstract class BasePostServiceFactory {

    public abstract PostPublishService createPostService(int type);
}

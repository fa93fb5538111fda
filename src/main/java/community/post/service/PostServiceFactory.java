/*
 * Singleton factory that picks a PostPublishService implementation by an integer type. Type 1
 * yields a PostPublishServiceImpl. Type 2 and every other value yield a PostPublishRepository.
 * Each call returns a new object.
 */
package community.post.service;

import com.norveza.platform.community.quark.publish.post.data.service.PostPublishRepository;
import com.norveza.platform.community.quark.publish.post.data.service.PostPublishService;
import com.norveza.platform.community.quark.publish.post.data.service.PostPublishServiceImpl;

public class PostServiceFactory extends BasePostServiceFactory {

    public static PostServiceFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public PostPublishService createPostService(int type) {
        if (type == 2) {
            return new PostPublishRepository();
        }
        if (type == 1) {
            return new PostPublishServiceImpl();
        }
        return new PostPublishRepository();
    }

    /**
     * The nested holder class delays building the shared instance until the first getInstance
     * call, and class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final PostServiceFactory INSTANCE = new PostServiceFactory();
    }

}

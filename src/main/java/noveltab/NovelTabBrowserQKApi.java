package noveltab;

import com.uc.application.novel.community.CommunityBridge;
import com.uc.application.novel.framework.NovelFrameworkBridge;

/**
 * Holds the two bridges of the novel tab in the browser: the novel framework's and the
 * community's. NovelFrameworkInit.initTemplates sets them once at start-up; both are null before.
 */
public final class NovelTabBrowserQKApi {

    private static volatile NovelFrameworkBridge frameworkBridge;
    private static volatile CommunityBridge communityBridge;

    private NovelTabBrowserQKApi() {
    }

    public static void init(NovelFrameworkBridge framework, CommunityBridge community) {
        frameworkBridge = framework;
        communityBridge = community;
    }

    public static NovelFrameworkBridge getFrameworkBridge() {
        return frameworkBridge;
    }

    public static CommunityBridge getCommunityBridge() {
        return communityBridge;
    }
}

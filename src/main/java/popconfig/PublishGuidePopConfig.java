package popconfig;

import com.norveza.platform.community.quark.publish.guide.pre.pop.PublishPostGuidePopData;

import app.operation.Action2;

/**
 * Operation action of the reading-notes publish guide pop (PublishPostGuidePopData).
 * The tree names no operation action for it, so the action name stays empty: the cache holds no
 * pop data for it and the guide keeps its defaults until a name is given.
 */
public final class PublishGuidePopConfig {

    public static final Action2<PublishPostGuidePopData> KEY = new Action2<PublishPostGuidePopData>("") {
    };

    private PublishGuidePopConfig() {
    }
}

package posttemplates;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.bookstore.LiteBookshopTitlebar;
import com.norveza.platform.community.quark.home.data.CircleFollowNoFollowInfo;
import com.norveza.platform.community.quark.home.data.NativeCommunityHotTopicInfo;
import com.norveza.platform.community.quark.home.templates.DynamicPostFeedTemplate;
import com.norveza.platform.community.quark.home.templates.NativeCircleNoFollowTipsTemplate;
import com.norveza.platform.community.quark.home.templates.NativeCircleTitleBarTemplate;
import com.norveza.platform.community.quark.home.templates.NativeCommunityHotTopicBannerTemplate;
import com.norveza.platform.community.quark.home.templates.PostFeedTemplate;
import com.norveza.platform.community.quark.post.bean.PostInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The community feed's templates (post feeds, the hot topic card, the followed feed's title bar
 * and no-follow tips) with the data class of each one's type key, for the app to
 * register at start-up. Each key in getDataTypes is the key its template answers with, so the two
 * lists must change together.
 */
public final class PostTemplates {

    private PostTemplates() {
    }

    public static List<BaseTemplate<TemplateContainerData<?>>> getTemplates() {
        // A raw list lets templates with different data types share one list. It is returned
        // through an unchecked conversion.
        ArrayList list = new ArrayList<>();
        list.add(new PostFeedTemplate());
        list.add(new DynamicPostFeedTemplate());
        list.add(new NativeCircleNoFollowTipsTemplate());
        list.add(new NativeCircleTitleBarTemplate());
        list.add(new NativeCommunityHotTopicBannerTemplate("HotTopicListV2"));
        return list;
    }

    public static Map<String, Class<?>> getDataTypes() {
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put("PostFeed", PostInfo.class);
        map.put("DynamicPostFeed", PostInfo.class);
        map.put("NoFollowDynamicTemplate", CircleFollowNoFollowInfo.class);
        map.put("NativeCircleTitlebar", LiteBookshopTitlebar.class);
        map.put("HotTopicListV2", NativeCommunityHotTopicInfo.class);
        return map;
    }
}

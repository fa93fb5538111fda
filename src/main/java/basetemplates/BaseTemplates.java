/*
 * Supplies the template library's built-in templates and, separately, the payload class for each
 * template type key. getTemplates returns twenty template instances and getDataTypes returns
 * twenty distinct keys with their classes. Both methods build new collections on every call and
 * share no state, so each caller can change what it gets without affecting other callers. Some
 * payload classes serve more than one key.
 */
package basetemplates;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.data.LiteBookshopBanner;
import com.bravadex.android.templates.data.LiteBookshopBookList;
import com.bravadex.android.templates.data.LiteCategoryBook;
import com.bravadex.android.templates.data.NativeCategoryGroupCard;
import com.bravadex.android.templates.data.NativeOneBookAndDescList;
import com.bravadex.android.templates.data.NativeOneRowMultiBookList;
import com.bravadex.android.templates.data.NativeRankBook;
import com.bravadex.android.templates.data.bookstore.BookMixRankList;
import com.bravadex.android.templates.data.himalaya.LiteVoiceBookshopFeed;
import com.bravadex.android.templates.qk.data.DailyRecommendedBooks;
import com.bravadex.android.templates.qk.data.HotTopicList;
import com.bravadex.android.templates.qk.data.NativeBelnoRexData;
import com.bravadex.android.templates.qk.data.NativeBookThreeBookList;
import com.bravadex.android.templates.qk.data.NativeTagsFeedBooks;
import com.bravadex.android.templates.qk.data.QuarkFeedBookData;
import com.bravadex.android.templates.qk.data.QuarkNativeBookshopTitlebarData;
import com.bravadex.android.templates.qk.data.UserPreferenceBooks;
import com.bravadex.android.templates.qk.ui.BookRankTemplate;
import com.bravadex.android.templates.qk.ui.BookshopBannerTemplate;
import com.bravadex.android.templates.qk.ui.BookshopBookListTemplate;
import com.bravadex.android.templates.qk.ui.HotTopicListTemplate;
import com.bravadex.android.templates.qk.ui.NativeBelnoRexTemplate;
import com.bravadex.android.templates.qk.ui.NativeBookThreeBookListTemplate;
import com.bravadex.android.templates.qk.ui.NativeCategoryGroupCardTemplate;
import com.bravadex.android.templates.qk.ui.NativeMiniHistoryTemplate;
import com.bravadex.android.templates.qk.ui.NativeMiniShelfTemplate;
import com.bravadex.android.templates.qk.ui.NativeOneBookAndDescListTemplate;
import com.bravadex.android.templates.qk.ui.NativeOneRowMultiBookListTemplate;
import com.bravadex.android.templates.qk.ui.NativeReadingDnaTemplate;
import com.bravadex.android.templates.qk.ui.NativeTagsFeedTemplate;
import com.bravadex.android.templates.qk.ui.NativeTopOneRankBookTemplate;
import com.bravadex.android.templates.qk.ui.OneAndFourBookListTemplate;
import com.bravadex.android.templates.qk.ui.QuarkBookshopFeedTemplate;
import com.bravadex.android.templates.qk.ui.QuarkBookshopTitlebarTemplate;
import com.bravadex.android.templates.qk.ui.QuarkDailyRecommendedTemplate;
import com.bravadex.android.templates.qk.ui.SlideCategoryBookTemplate;
import com.bravadex.android.templates.qk.ui.view.VoiceBookshopFeedTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The template library's own templates (bookstore cards, feeds, ranks, shelf and history rows)
 * with the data class of each one's type key, for the app to register at start-up. Each key in
 * getDataTypes is the key its template answers with, so the two lists must change together.
 */
public final class BaseTemplates {

    /**
     * The private constructor stops instances being made, since every member is static.
     */
    private BaseTemplates() {
    }

    /**
     * Each call creates new template objects, so two calls never hand out the same instance. The
     * returned ArrayList can be changed by the caller.
     */
    public static List<BaseTemplate<TemplateContainerData<?>>> getTemplates() {
        // The raw ArrayList accepts each template whatever its own type argument. It becomes the
        // declared generic list through an unchecked conversion, so nothing checks the element
        // types at this point.
        ArrayList list = new ArrayList<>();
        list.add(new BookRankTemplate());
        list.add(new BookshopBannerTemplate());
        list.add(new BookshopBookListTemplate());
        list.add(new HotTopicListTemplate());
        list.add(new NativeBelnoRexTemplate());
        list.add(new NativeBookThreeBookListTemplate());
        list.add(new NativeCategoryGroupCardTemplate());
        list.add(new NativeMiniHistoryTemplate());
        list.add(new NativeMiniShelfTemplate());
        list.add(new NativeOneBookAndDescListTemplate());
        list.add(new NativeOneRowMultiBookListTemplate());
        list.add(new NativeReadingDnaTemplate());
        list.add(new NativeTagsFeedTemplate());
        list.add(new NativeTopOneRankBookTemplate());
        list.add(new OneAndFourBookListTemplate());
        list.add(new QuarkBookshopFeedTemplate());
        list.add(new QuarkBookshopTitlebarTemplate());
        list.add(new QuarkDailyRecommendedTemplate());
        list.add(new SlideCategoryBookTemplate());
        list.add(new VoiceBookshopFeedTemplate());
        return list;
    }

    /** Maps each template's type key to the class its payload is parsed into. */
    public static Map<String, Class<?>> getDataTypes() {
        // Each call returns a new, mutable HashMap. Its iteration order is not the order of the
        // puts below, so callers must look entries up by key rather than rely on position.
        HashMap<String, Class<?>> map = new HashMap<>();
        map.put("NativeBookRank", BookMixRankList.class);
        map.put("NativeBookshopBanner", LiteBookshopBanner.class);
        map.put("NativeBookshopBookList", LiteBookshopBookList.class);
        map.put("HotTopicList", HotTopicList.class);
        map.put("NativeBelnoRex", NativeBelnoRexData.class);
        map.put("NativeBookThreeBookList", NativeBookThreeBookList.class);
        map.put("NativeCategoryGroupCard", NativeCategoryGroupCard.class);
        // This key, NativeMiniShelf and NativeOneRowMultiBookList all parse into
        // NativeOneRowMultiBookList. Three different keys therefore produce payloads of the same
        // class.
        map.put("NativeReadHis", NativeOneRowMultiBookList.class);
        map.put("NativeMiniShelf", NativeOneRowMultiBookList.class);
        map.put("NativeOneBookAndDescList", NativeOneBookAndDescList.class);
        map.put("NativeOneRowMultiBookList", NativeOneRowMultiBookList.class);
        map.put("UserPreference", UserPreferenceBooks.class);
        map.put("NativeTagsFeed", NativeTagsFeedBooks.class);
        // NativeTopOneRankBook and NativeOneAndFourBookList both map to NativeRankBook.
        map.put("NativeTopOneRankBook", NativeRankBook.class);
        map.put("NativeOneAndFourBookList", NativeRankBook.class);
        map.put("FeedBook", QuarkFeedBookData.class);
        map.put("QuarkNativeBookshopTitlebar", QuarkNativeBookshopTitlebarData.class);
        map.put("DailyRecommend", DailyRecommendedBooks.class);
        map.put("NativeSlideCategoryBook", LiteCategoryBook.class);
        map.put("NativeAudioFeed", LiteVoiceBookshopFeed.class);
        // No key is put twice, so each of the twenty puts remains in the returned map.
        return map;
    }
}

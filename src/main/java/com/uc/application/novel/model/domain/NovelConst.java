/*
 * Holds shared constant values in nested interfaces, so callers use qualified names such as
 * NovelConst.BookSource.WEB and never need an instance. String groups hold text keys: book
 * sources, deep-link module names and sub-category reftypes. Int groups hold numeric codes: read
 * type, book type, sync state and operation, source type, format type, and download and update
 * state. The int codes are not dense, and several groups reuse one number for different meanings.
 * In State, for example, HASUPDATE equals OFFLINE_DOWNLOADING (2) and UPDATED equals OFFLINE_ERROR
 * (4), so a value only makes sense together with the group it came from.
 */
package com.uc.application.novel.model.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文件描述：小说static常量管理类
 */

public class NovelConst {


    // 书籍来源
    public interface BookSource {
        /**
         * Text keys for where a book comes from. SourceType below holds a separate set of int
         * codes for some of the same origins, so a key from here and a code from there cannot be
         * swapped for one another.
         */
        String AUDIO_HIMALAYA = "himalaya";
        String AUDIO_PODCAST = "podcast";
        String LOCAL = "local";
        String WEB = "web";
        String OTHER = "other";
        String NORVEZA = "书旗";
        String CLOUD_DRIVE = "cloud_alvania";
        String NORVEZA_TRIAL = "norveza_trial";   // 书旗试读
        String NORVEZA_EPUB_TRIAL = "norveza_epub_trial";   // 书旗epub试读
        String SHORT_STORY = "short_story";  // 短篇小说
        String COMIC_VIDEO = "comic_video"; //动漫和视频
    }

    // 书籍阅读类型
    public interface ReadType {
        /**
         * The codes skip 3 and 5, so they cannot serve as indexes into a dense array and should be
         * treated as discrete values.
         */
        int READ = 0;
        int LISTEN = 1;
        int WEB_COMICS = 2;
        int VOICE_BOOK = 4; // 有声书
        int COMIC_VIDEO = 6; // 漫画视频
    }

    //uc端 和 服务端 Statics common变量定义
    public interface BookType {
        //无效
        int INVALID = 0;
        //小说
        int NOVEL = 1;
        //漫画
        int COMICS = 2;
    }


    // 云盘 本地列表 路由
    public interface CLOUD_DATA_PROVIDER {
        /**
         * Chooses between a single shelf item (0) and a shelf group (1).
         */
        int SHELFITEM = 0;
        int SHELFGROUP = 1;
    }

    // 同步状态
    public interface SyncStatus {
        /**
         * The values rise in the order a sync moves through: 0 before it starts, 1 while it runs,
         * 2 once it is done.
         */
        int SYNC_STATE_UNSYNC = 0; // 未同步
        int SYNC_STATE_SYNCING = 1; // 同步中
        int SYNC_STATE_SYNCED = 2; // 已同步
    }

    // 远端数据操作状态 常量
    public interface SyncOpt {
        /**
         * The first five values, 0 to 4, name operations; the OPT_STATE values below reuse 0 to 2
         * with a different meaning.
         */
        int GET = 0;
        int ADD_CLOUD = 1;
        int DEL_LOCAL = 2;
        int DEL_CLOUD = 3;
        int REPLACE_CLOUD = 4;
        /**
         * OPT_STATE_UPDATE, OPT_STATE_REPLACE and OPT_STATE_MOVE all equal 2, and OPT_STATE_NORMAL
         * and IGNORE both equal -1. A stored 2 therefore reads the same for update, replace and
         * move.
         */
        int OPT_STATE_ADD = 0;
        int OPT_STATE_DEL = 1;
        int OPT_STATE_UPDATE = 2;
        int OPT_STATE_REPLACE = 2;
        int OPT_STATE_MOVE = 2;
        int OPT_STATE_NORMAL = -1;
        int IGNORE = -1;
    }

    // 书籍来源类型
    public interface SourceType {
        /**
         * Numeric origin codes running from 0 to 5 with no gaps, unlike the string keys in
         * BookSource.
         */
        int NORMAL = 0; //普通来源
        int LOCAL = 1;   //本地书
        int RECOMMEND = 2; // 推荐的书
        int CLOUDDRIVE = 3;   //云盘
        int AUDIO_HIMALAYA = 4;
        int AUDIO_PODCAST = 5;
    }

    // 书籍类型
    public interface Type {
        //未知
        int UNKNOWN = -1;
        //短篇小说
        int SHORT_STORY = 97;
        //web小说
        int WEB_NOVEL = 2;
        //txt小说
        int TXT = 3;
        //书旗epub试读
        int NORVEZA_EPUB_TRIAL = 39;
        //书旗
        int NORVEZA = 4;
        //书旗trial
        int NORVEZA_TRIAL = 23;
        //epub(书旗)
        int EPUB = 6;
        //书旗epub
        int SQ_EPUB = 7;
        //云盘
        int CLOUD_DRIVE = 66;
        // tiny application
        int TINY_APP = 49;
        // group(书旗)
        int GROUP = 12;
        // 有声书 喜马拉雅
        int VOICE_HIMALAYA = 81;
        // 有声书 播客
        int VOICE_PODCASTS = 98;

        //漫画视频
        int COMIC_VIDEO = 115;
    }

    // 书籍状态
    public interface State {
        //书籍无状态
        int NONE = 0;
        //已有离线包
        int OFFLINE_FINISHED = 3;
        //离线包下载中
        int OFFLINE_DOWNLOADING = 2;
        //离线包未开始
        int OFFLINE_NOTYET = 1;
        //还没开始初始化下载状态
        int OFFLINE_NOTYET_INIT = 0;
        //离线包出错
        int OFFLINE_ERROR = 4;
        //书籍有更新
        int HASUPDATE = 2;
        //已更新完成
        int UPDATED = 4;
        //更新数据状态
        int UPDATEING = 5;
        //检测更新
        int UPDATE_CHECKING = 1;
        //更新失败
        int UPDATE_ERROR = 6;
    }

    /**
     * A relative path, unlike the absolute https address of the remote default below.
     */
    public static final String DEF_BOOK_COVER_IMG_LOCAL_URI =
            "pretreatment/theme/default/drawable/novel/novel_book_cover_default.png";

    public static final String DEF_BOOK_COVER_IMG_REMOTE_URI =
            "https://image.uc.cn/s/uae/g/62/novel/bookshelf_cover_default.png";

    /**
     * With RetentionPolicy.SOURCE the compiler drops this marker, so reflection cannot see it at
     * runtime. It only tags Module constants in the source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface DeepLinkModule {
    }

    //deeplink 物料
    public interface Module {

        /**
         * 动漫视频Tab
         */
        String COMIC_VIDEO_TAB = "comic_video_tab";

        /**
         * 小说话题列表Tab
         */
        @DeepLinkModule
        String COMMUNITY_TAB = "community";
        /**
         * 书架编辑态
         */
        @DeepLinkModule
        String BOOK_SHELF_EDIT ="shelf_edit";

        /**
         * 书城
         */
        @DeepLinkModule
        String NOVEL_CATEGORY = "category";

        /**
         * 分类二级页
         */
        @DeepLinkModule
        String NOVEL_SUB_CATEGORY = "categorysubpage";

        /**
         * 短篇小说
         */
        @DeepLinkModule
        String NOVEL_SHORT_STORY = "shortstory";

        /**
         * 有声书
         */
        @DeepLinkModule
        String AUDIO_BOOK= "audiobook";

        /**
         * 浏览器打开
         */
        @DeepLinkModule
        String OPEN_BROWSER = "open_browser";

        /**
         * 社区打开圈子Tab
         */
        @DeepLinkModule
        String CIRCLE_TAB = "circle_tab";

        /**
         * 圈子话题列表
         */
        @DeepLinkModule
        String TOPIC_STORE = "topic_store";

        /**
         * 编辑圈子
         */
        @DeepLinkModule
        String CIRCLE_EDIT = "edit_circle";

        /**
         * 管理圈子话题
         */
        @DeepLinkModule
        String CIRCLE_TOPIC_MANAGE = "circle_topic_manager";

        /**
         * 打开小说
         */
        @DeepLinkModule
        String OPEN_NOVEL = "open_novel";

        /**
         * 打开阅读器
         */
        @DeepLinkModule
        String OPEN_READER = "open_reader";

        /**
         * 云盘书架
         */
        @DeepLinkModule
        String CLOUDDRIVE_BOOK_SHELF = "clouddrive_book_shelf";

        /**
         * 图片浏览
         */
        @DeepLinkModule
        String IMAGE_GALLERY = "image_gallery";
        @DeepLinkModule
        String BOOKSTORE_PREVIEW = "bookstore_preview";

        /**
         * 社区相关
         */
        @DeepLinkModule
        String TAG_DETAIL = "tag_detail";
        @DeepLinkModule
        String TAG_SQUARE = "tag_square";
        @DeepLinkModule
        String POST_DETAIL = "post_detail";
        @DeepLinkModule
        String TOPIC_DETAIL = "topic_detail";
        @DeepLinkModule
        String USER_CENTER = "user_center";
        @DeepLinkModule
        String POST_HISTORY = "post_history";
        @DeepLinkModule
        String BOOK_READER = "bookreader";
        @DeepLinkModule
        String BOOK_IN_TEXT = "book_in_text";

        @DeepLinkModule
        String NOVEL_HISTORY = "novel_history";

        @DeepLinkModule
        String BOOK_RANK = "bookrank";

        /**
         * AI乐园搜索
         */
        @DeepLinkModule
        String NOVEL_AI_PARK_SEARCH = "novel_search_ai_park_search";

        /**
         * 编辑帖子
         */
        @DeepLinkModule
        String POST_EDIT = "edit_post";

        /**
         * 创建话题
         */
        @DeepLinkModule
        String CREATE_TOPIC ="create_topic";

        /**
         * AI笔记
         */
        @DeepLinkModule
        String ADD_BOOK_NOTES = "add_book_notes";

        /**
         * 打开AI乐园
         */
        @DeepLinkModule
        String NOVEL_AI_PARK = "aipark";

        /**
         * 打开AI乐园聊天历史
         */
        @DeepLinkModule
        String NOVEL_AI_CHAT_HISTORY = "ai_history";

        /**
         * Together with the following podcast entries, this is a plain key string that carries the
         * marker but has no description comment.
         */
        @DeepLinkModule
        String AUDIO_TOPIC_FEED = "audio_topic_feed";

        /**
         * The text "podcast" is also the value of BookSource.AUDIO_PODCAST. The two sit in
         * separate groups, so the group a value is taken from decides its meaning.
         */
        @DeepLinkModule
        String POD_CAT_BIZ_TAG = "podcast";

        @DeepLinkModule
        String POD_CAST_LIST_DETAIL = "podcast_list_detail";

        /**
         * Half-window counterpart of OPEN_CUSTOM_FULL_WINDOW just below.
         */
        @DeepLinkModule
        String OPEN_CUSTOM_HALF_WINDOW = "custom_half_window";

        /**
         * 打开全屏窗口
         */
        @DeepLinkModule
        String OPEN_CUSTOM_FULL_WINDOW = "custom_full_window";

        @DeepLinkModule
        String OPEN_COMMENT_INPUT = "open_comment_input";

        @DeepLinkModule
        String BOOK_SEARCH = "booksearch";

        /**
         * 书城 VIP 一级页面
         */
        @DeepLinkModule
        String NEW_NOVEL_VIP = "open_new_vip";

        /**
         * 书城 VIP 一级页面升级版
         */
        @DeepLinkModule
        String NOVEL_VIP = "openvip";

        /**
         * 章节批量购买弹窗
         */
        @DeepLinkModule
        String CHAPTER_BATCH_PAY = "chapter_batch_pay";

        /**
         * 书籍VIP页面
         */
        String BOOK_VIP_PAGE = "book_vip_page";

        @DeepLinkModule
        String TOPIC_PUBLISH_POST = "create_post";

        /**
         * 圈子二级页
         */
        String CIRCLE_DETAIL = "circle_detail";
        // 充值
        String RECHARGE_DOU = "recharge_dou";

    }


    //二级deeplink reftype类型统一定义
    public interface CategorySubType {
        /**
         * Reftype values for second-level deep links, kept as a set apart from the Module names.
         */
        String POD_CAST_DEEPLINK_CATEGORY = "podcastVoice";
        String HIMALAYA_VOICE = "himalayaVoice";
    }
}

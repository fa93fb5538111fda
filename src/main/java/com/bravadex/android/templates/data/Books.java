/*
 * Holds one book's display, type and tracking values as a serializable, cloneable bean that
 * templates fill from data and read when drawing items and reporting clicks. Most fields are plain
 * getters and setters. The logic is in the kind checks, which compare localOriginalType,
 * localBookType or bookType with fixed values. It is also in convertLocalType2GeneralStyle, which
 * must run before bookType is read when only the shelf type was set, or bookType stays 0.
 * toHashMap packs the fields that open the book, utParams is kept non-null and copied on clone,
 * and the nested CornerTagExt turns colour text into colour ints through chained fallbacks.
 */
package com.bravadex.android.templates.data;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A book as the templates show it: its ids, names, cover, the texts shown beside it, its tags,
 * and the tracking fields (rid, ridType, utParams) that are sent back when it is clicked or
 * exposed.
 * <p>
 * Two type fields: {@code bookType} is the general type (1, 2, 3, 4) that requests and reports
 * use; {@code localBookType} is the bookshelf's own type (2 is a local file book, and 3, 1, 4, 5
 * stand for the general types 1, 2, 3, 4).
 */
public class Books implements Serializable, Cloneable {

    /**
     * Fixed, so serialized books still read back after changes that keep the fields compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The general type of a copyright book. */
    public static final int BOOK_TYPE_NORVEZA = 1;
    private String bookId;
    private String bookName;
    private String authorName;
    /**
     * Stays 0 until set or derived from localBookType by convertLocalType2GeneralStyle; while it
     * is 0, isNorvezaBook looks at localBookType instead.
     */
    private int bookType;
    /**
     * Feeds only convertLocalType2GeneralStyle and isNorvezaBook; the isWebBook to isComicVideo
     * checks read localOriginalType, not this field.
     */
    private int localBookType;
    private int localOriginalReadType;
    /**
     * Each of the kind checks below compares this one value against a single fixed number, except
     * isLocalBook, which accepts two.
     */
    private int localOriginalType;
    private String sourceBookId;
    private String webNovelId;
    private String storyId;
    /**
     * Used by toHashMap as the cover only when coverUrl is null or empty.
     */
    private String imgUrl;
    private String coverUrl;
    private String catalogUrl;
    private String desc;
    private String displayDesc;
    private String displayBookName;
    private String displayInfo;
    private String displayHot;
    private String attrs;
    private String label;
    private String bookFrom;
    private String bookSource;
    private String bottomText;
    /**
     * A single corner tag, of the same type as the entries of cornerTagExt.
     */
    private CornerTagExt cornerTag;
    private List<CornerTagExt> cornerTagExt;
    private String goldenContent;
    private String goldenVoteContent;
    private String goldenVoteContentDetail;
    private String lastReadChapterName;
    private List<OperationTag> operationTag;
    /**
     * A single OperationTag, the same type as the entries of the operationTag list.
     */
    private OperationTag recoStatementItem;
    private String rItemInfo;
    private String rankScoreSimple;
    private int rankTrend;
    private String readingNotes;
    private String recommendReason;
    private String rid;
    private String ridType;
    private String scheme;
    private String score;
    private String termId;
    private boolean bookOnShelf;
    private boolean cloudDriveBook;
    private boolean noteChange;
    private boolean openAudio;
    private boolean showVipTag;
    private boolean update;
    private boolean hasExposed;
    private boolean isPrimary;
    /**
     * Starts as an empty map, and setUtParams swaps null for a new empty map, so getUtParams never
     * returns null; clone gives each copy its own map.
     */
    private Map<String, String> utParams = new HashMap<>();

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getLocalBookType() {
        return localBookType;
    }

    public void setLocalBookType(int localBookType) {
        this.localBookType = localBookType;
    }

    public int getLocalOriginalReadType() {
        return localOriginalReadType;
    }

    public void setLocalOriginalReadType(int localOriginalReadType) {
        this.localOriginalReadType = localOriginalReadType;
    }

    /** The shelf's own type of the book (2 web novel, 3 and 6 local file, 81, 97, 98, 115 ...). */
    public int getLocalOriginalType() {
        return localOriginalType;
    }

    public void setLocalOriginalType(int localOriginalType) {
        this.localOriginalType = localOriginalType;
    }

    public String getSourceBookId() {
        return sourceBookId;
    }

    public void setSourceBookId(String sourceBookId) {
        this.sourceBookId = sourceBookId;
    }

    public String getWebNovelId() {
        return webNovelId;
    }

    public void setWebNovelId(String webNovelId) {
        this.webNovelId = webNovelId;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public void setCatalogUrl(String catalogUrl) {
        this.catalogUrl = catalogUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDisplayDesc() {
        return displayDesc;
    }

    public void setDisplayDesc(String displayDesc) {
        this.displayDesc = displayDesc;
    }

    public String getDisplayBookName() {
        return displayBookName;
    }

    public void setDisplayBookName(String displayBookName) {
        this.displayBookName = displayBookName;
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }

    public String getDisplayHot() {
        return displayHot;
    }

    public void setDisplayHot(String displayHot) {
        this.displayHot = displayHot;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBookFrom() {
        return bookFrom;
    }

    public void setBookFrom(String bookFrom) {
        this.bookFrom = bookFrom;
    }

    public String getBookSource() {
        return bookSource;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public CornerTagExt getCornerTag() {
        return cornerTag;
    }

    public void setCornerTag(CornerTagExt cornerTag) {
        this.cornerTag = cornerTag;
    }

    public List<CornerTagExt> getCornerTagExt() {
        return cornerTagExt;
    }

    public void setCornerTagExt(List<CornerTagExt> cornerTagExt) {
        this.cornerTagExt = cornerTagExt;
    }

    public String getGoldenContent() {
        return goldenContent;
    }

    public void setGoldenContent(String goldenContent) {
        this.goldenContent = goldenContent;
    }

    public String getGoldenVoteContent() {
        return goldenVoteContent;
    }

    public void setGoldenVoteContent(String goldenVoteContent) {
        this.goldenVoteContent = goldenVoteContent;
    }

    public String getGoldenVoteContentDetail() {
        return goldenVoteContentDetail;
    }

    public void setGoldenVoteContentDetail(String goldenVoteContentDetail) {
        this.goldenVoteContentDetail = goldenVoteContentDetail;
    }

    public String getLastReadChapterName() {
        return lastReadChapterName;
    }

    public void setLastReadChapterName(String lastReadChapterName) {
        this.lastReadChapterName = lastReadChapterName;
    }

    public List<OperationTag> getOperationTag() {
        return operationTag;
    }

    public void setOperationTag(List<OperationTag> operationTag) {
        this.operationTag = operationTag;
    }

    public OperationTag getRecoStatementItem() {
        return recoStatementItem;
    }

    public void setRecoStatementItem(OperationTag recoStatementItem) {
        this.recoStatementItem = recoStatementItem;
    }

    public String getRItemInfo() {
        return rItemInfo;
    }

    public void setRItemInfo(String rItemInfo) {
        this.rItemInfo = rItemInfo;
    }

    public String getRankScoreSimple() {
        return rankScoreSimple;
    }

    public void setRankScoreSimple(String rankScoreSimple) {
        this.rankScoreSimple = rankScoreSimple;
    }

    public int getRankTrend() {
        return rankTrend;
    }

    public void setRankTrend(int rankTrend) {
        this.rankTrend = rankTrend;
    }

    public String getReadingNotes() {
        return readingNotes;
    }

    public void setReadingNotes(String readingNotes) {
        this.readingNotes = readingNotes;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRidType() {
        return ridType;
    }

    public void setRidType(String ridType) {
        this.ridType = ridType;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public boolean isBookOnShelf() {
        return bookOnShelf;
    }

    public void setBookOnShelf(boolean bookOnShelf) {
        this.bookOnShelf = bookOnShelf;
    }

    public boolean isCloudDriveBook() {
        return cloudDriveBook;
    }

    public void setCloudDriveBook(boolean cloudDriveBook) {
        this.cloudDriveBook = cloudDriveBook;
    }

    public boolean isNoteChange() {
        return noteChange;
    }

    public void setNoteChange(boolean noteChange) {
        this.noteChange = noteChange;
    }

    public boolean isOpenAudio() {
        return openAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        this.openAudio = openAudio;
    }

    public boolean isShowVipTag() {
        return showVipTag;
    }

    public void setShowVipTag(boolean showVipTag) {
        this.showVipTag = showVipTag;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /** Whether the exposure of this book has been reported; it is reported once. */
    public boolean hasExposed() {
        return hasExposed;
    }

    public void setHasExposed(boolean hasExposed) {
        this.hasExposed = hasExposed;
    }

    /** Whether the server marks this book as the primary (top) result. */
    public boolean getIsPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    /** Tracking parameters sent with the book's click and exposure; never null. */
    @NonNull
    public Map<String, String> getUtParams() {
        return utParams;
    }

    public void setUtParams(Map<String, String> utParams) {
        // Stores the given map itself, not a copy, so later changes the caller makes to that map
        // show up in this book.
        this.utParams = utParams != null ? utParams : new HashMap<>();
    }

    /** A web novel: shelf type 2. */
    public boolean isWebBook() {
        return localOriginalType == 2;
    }

    /** A local file book: shelf type 3 or 6. */
    public boolean isLocalBook() {
        return localOriginalType == 3 || localOriginalType == 6;
    }

    /** An audio book of the audio platform: shelf type 81. */
    public boolean isHimalayaAudioBook() {
        return localOriginalType == 81;
    }

    /** A short story: shelf type 97. */
    public boolean isShortStoryBook() {
        return localOriginalType == 97;
    }

    /** A podcast: shelf type 98. */
    public boolean isPodcast() {
        return localOriginalType == 98;
    }

    /** A comic video: shelf type 115. */
    public boolean isComicVideo() {
        return localOriginalType == 115;
    }

    /** Whether this is a copyright book rather than a web novel. */
    public boolean isNorvezaBook() {
        // Example: bookType 0 with localBookType 3 gives true even before
        // convertLocalType2GeneralStyle has run, and 3 is the shelf type it would turn into 1;
        // bookType 2 gives false whatever localBookType holds.
        return bookType == BOOK_TYPE_NORVEZA || (bookType == 0 && localBookType == 3);
    }

    /**
     * Sets the general book type from the bookshelf's local type (3, 1, 4, 5 become 1, 2, 3, 4).
     * Other local types leave the book type as it is.
     */
    public void convertLocalType2GeneralStyle() {
        // Only the four listed shelf types change bookType, so localBookType 2 leaves any earlier
        // value; calling this twice gives the same result as once.
        switch (localBookType) {
            case 3:
                bookType = 1;
                break;
            case 1:
                bookType = 2;
                break;
            case 4:
                bookType = 3;
                break;
            case 5:
                bookType = 4;
                break;
            default:
                break;
        }
    }

    /** The fields that open a book, keyed as the reader's page parameters name them. */
    public HashMap<String, Object> toHashMap() {
        // Values go in as they stand, nulls included; bookType and openAudio are boxed to Integer
        // and Boolean.
        HashMap<String, Object> map = new HashMap<>();
        map.put("bookId", bookId);
        map.put("bookName", bookName);
        map.put("authorName", authorName);
        map.put("bookType", bookType);
        map.put("sourceBookId", sourceBookId);
        // The web novel id is stored under the key novelId, not webNovelId.
        map.put("novelId", webNovelId);
        map.put("storyId", storyId);
        // coverUrl wins when it has text; coverUrl "" with imgUrl "a.jpg" gives "a.jpg", and both
        // null give null.
        map.put("coverUrl", coverUrl != null && !coverUrl.isEmpty() ? coverUrl : imgUrl);
        map.put("catalogUrl", catalogUrl);
        map.put("scheme", scheme);
        map.put("rid", rid);
        map.put("ridType", ridType);
        map.put("openAudio", openAudio);
        return map;
    }

    @NonNull
    @Override
    public Books clone() {
        try {
            // super.clone copies every field as it is, so cornerTag, the cornerTagExt and
            // operationTag lists and recoStatementItem stay shared with the original.
            Books copy = (Books) super.clone();
            // Only utParams gets a fresh map with the same entries, so adding a tracking parameter
            // to the copy leaves the original's map unchanged.
            copy.utParams = new HashMap<>(utParams);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Books implements Cloneable, so super.clone does not throw here; the catch exists
            // only because the exception is checked.
            throw new AssertionError(e);
        }
    }

    /**
     * A corner tag on a book's cover: its text and colours for day and night, and where it sits.
     * Colours are set as text ("#RRGGBB", or two of them separated by a space for a gradient
     * from start to end) and read as colour ints.
     */
    public static class CornerTagExt implements Serializable {
        private static final long serialVersionUID = 1L;

        private int type;
        private int direct;
        private String text;
        private String icon;
        /**
         * The colours are kept as the text that was set; each getter below parses it again on
         * every call instead of caching an int.
         */
        private String textColor;
        private String nightTextColor;
        private String bgColor;
        private String nightBgColor;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /** Which corner the tag sits in. */
        public int getDirect() {
            return direct;
        }

        public void setDirect(int direct) {
            this.direct = direct;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setNightTextColor(String nightTextColor) {
            this.nightTextColor = nightTextColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setNightBgColor(String nightBgColor) {
            this.nightBgColor = nightBgColor;
        }

        public int getTextColor() {
            // The day text colour is opaque white when textColor is null, blank or unparsable.
            return parse(textColor, 0, 0xFFFFFFFF);
        }

        public int getNightTextColor() {
            // The night text colour falls back to the day text colour, so a tag with only
            // textColor set uses it in both modes.
            return parse(nightTextColor, 0, getTextColor());
        }

        public int getBgStartColor() {
            // With no usable bgColor the start colour is 0, a fully transparent background.
            return parse(bgColor, 0, 0);
        }

        public int getBgEndColor() {
            // Index 1 picks the gradient end; a single colour such as "#FF0000" is clamped to by
            // parse, so start and end match and the fill is flat.
            return parse(bgColor, 1, getBgStartColor());
        }

        public int getNightBgStartColor() {
            // The night background falls back to the day start colour, and its end falls back to
            // its own start, so "#000000" alone gives a flat night fill.
            return parse(nightBgColor, 0, getBgStartColor());
        }

        public int getNightBgEndColor() {
            return parse(nightBgColor, 1, getNightBgStartColor());
        }

        /** The colour at [index] of a space-separated colour list, or the fallback. */
        private static int parse(String colors, int index, int fallback) {
            if (colors == null) {
                return fallback;
            }
            // Trimming first stops leading spaces from producing an empty first part; " #FF0000
            // #00FF00 " splits into exactly two colours.
            String[] parts = colors.trim().split("\\s+");
            // Blank text splits into one empty part, which this check turns into the fallback.
            if (parts.length == 0 || parts[0].isEmpty()) {
                return fallback;
            }
            // An index past the end takes the last colour instead of throwing.
            String part = parts[Math.min(index, parts.length - 1)];
            try {
                // A part that parseColor rejects yields the fallback, not the other colour;
                // "#FF0000 bad" gives an end colour equal to the start, because getBgEndColor's
                // fallback is the start.
                return android.graphics.Color.parseColor(part);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
    }

    /** An operation tag of a book, such as a recommendation statement shown under it. */
    public static class OperationTag implements Serializable {
        private static final long serialVersionUID = 1L;

        private String text;
        private String icon;
        private String scheme;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }
    }
}

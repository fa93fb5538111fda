/*
 * Value holder for a user's chapter position in a book. It is built through create, and authorId
 * can only be read through its getter. isSameAs compares all seven fields, and isInvalid flags
 * records that cannot identify a chapter.
 */
package app.novel2;

import android.text.TextUtils;

public class Chapter {
    public String userId;

    public String chapterName;

    public String chapterId;

    public int chapterIndex;

    public String bookName;

    public String bookId;

    private String authorId;

    public static Chapter create(String userId, String bookName, String bookId, String chapterName, String chapterId,
                                 int chapterIndex, String authorId) {
        Chapter chapter = new Chapter();
        chapter.userId = userId;
        chapter.chapterName = chapterName;
        chapter.chapterId = chapterId;
        chapter.chapterIndex = chapterIndex;
        chapter.bookName = bookName;
        chapter.bookId = bookId;
        chapter.authorId = authorId;
        return chapter;
    }

    public String getAuthorId() {
        return authorId;
    }

    /**
     * Strings are compared with TextUtils.equals, so two nulls count as equal; a null argument
     * returns false.
     */
    public boolean isSameAs(Chapter chapter) {
        if (chapter == null) {
            return false;
        }
        return TextUtils.equals(userId, chapter.userId)
                && TextUtils.equals(chapterName, chapter.chapterName) && TextUtils.equals(chapterId, chapter.chapterId)
                && TextUtils.equals(bookName, chapter.bookName) && TextUtils.equals(bookId, chapter.bookId)
                && TextUtils.equals(authorId, chapter.authorId)
                && chapterIndex == chapter.chapterIndex;
    }

    /**
     * Example: bookId "b1" with chapterId "-1" or "" is invalid, while bookId "b1" with chapterId
     * "7" is valid. chapterIndex is not checked.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId)
            || TextUtils.equals(chapterId, "-1");
    }

    @Override
    public String toString() {
        return "Chapter{" +
                "userId='" + userId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", chapterIndex=" + chapterIndex +
                ", bookName='" + bookName + '\'' +
                ", bookId='" + bookId + '\'' +
                ", authorId='" + authorId + '\'' +
                '}';
    }
}

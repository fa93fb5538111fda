/*
 * Mutable holder for a book's playback details: book and chapter ids, author, cover, title and
 * voice id. Each field is read and written through plain getters and setters with no checks.
 */
package tts;

public class TtsInfo {
    // 书籍id
    private String bookId;
    // 作者名称
    private String author;
    // 章节id
    private String chapterId;
    // 书籍封面
    private String cover;
    // 书籍名称
    private String title;
    // 音色id
    private String voice;

    /**
     * Every field stays null until its setter is called, and no setter checks or changes the value
     * it is given.
     */
    public String getVoice() {
        return voice;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

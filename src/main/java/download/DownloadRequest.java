package download;

/**
 * A request to download a novel for offline reading: the book and the part of it to fetch, and
 * where the file goes (downloadDir + fileName).
 */
public class DownloadRequest {

    public BookInfo bookInfo;

    /** The book and the chapters (startCid to endCid) the download holds. */
    public static class BookInfo {
        public String bookId;
        public String sourceBookId;
        public int type;
        public long downloadSize;
        public String downloadUrl;
        public String downloadDir;
        public String fileName;
        public String startCid;
        public String endCid;
    }
}

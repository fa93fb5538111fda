/*
 * Plain result record for a title check: tag, whether it matched, the matched keyword, and flags
 * and timing fields that callers set directly after construction.
 */
package titleblock;

import androidx.annotation.NonNull;

public class TitleMatchResult {
    public String extraInfo;
    public String extraTag;
    public boolean fromCache;
    public boolean hasExtra;
    public boolean finished;
    public boolean matched;
    public String originalText;
    public boolean skipped;
    public String tag;
    public String title;
    public String url;
    public float useTime;
    public int retStatus;
    public String keyword;
    /**
     * Both constructors leave every optional field null, false or zero and set only tag and
     * matched; the three-argument form also sets keyword.
     */
    public TitleMatchResult(String str, boolean z) {
        this.title = null;
        this.url = null;
        this.originalText = null;
        this.fromCache = false;
        this.keyword = null;
        this.retStatus = 0;
        this.useTime = 0.0f;
        this.hasExtra = false;
        this.skipped = false;
        this.finished = false;
        this.tag = str;
        this.matched = z;
    }

    /**
     * Only some fields are shown; originalText, fromCache, skipped, finished and the extra fields
     * are left out.
     */
    @Override
    @NonNull
    public String toString() {
        return "MatchResult{title=" + this.title + ", url=" + this.url + ", matched=" + this.matched + ", tag=" + this.tag + ", keyword=" + this.keyword + ", useTime=" + this.useTime + ", retStatus=" + this.retStatus + "}";
    }

    public TitleMatchResult(String str, boolean z, String str2) {
        this.title = null;
        this.url = null;
        this.originalText = null;
        this.fromCache = false;
        this.retStatus = 0;
        this.useTime = 0.0f;
        this.hasExtra = false;
        this.skipped = false;
        this.finished = false;
        this.tag = str;
        this.matched = z;
        this.keyword = str2;
    }

}

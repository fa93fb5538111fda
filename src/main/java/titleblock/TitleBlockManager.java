/*
 * Checks text against a keyword blacklist held in a case-insensitive Aho-Corasick trie. Keyword
 * lines come either from a fixed asset via TitleDataSource.loadLines or from a file on disk via
 * readBytes, as EntryConfigData selects. The constructor builds the trie at once unless the config
 * is null or blockMode is "0"; matchTitle builds it lazily when missing and caches each text's
 * matched keyword.
 */
package titleblock;

import android.text.TextUtils;

import com.bririlin.magicfeatures.vcs.EntryConfigData;
import com.uc.sdk.ulog.ULog;

import org.ahocorasick.trie.Emit;
import org.ahocorasick.trie.Trie;

import java.io.File;
import java.util.HashMap;

public class TitleBlockManager {

    public final EntryConfigData blockConfig;
    /**
     * Maps an input text to the keyword it matched; texts with no match are never stored, so they
     * are searched again on each call.
     */
    public final HashMap matchCache;
    public final String logTag;
    public final TitleDataSource dataSource;
    public Trie trie;
    /**
     * Set only after a trie has been built; both it and trie are checked before matching.
     */
    public boolean initialized;
    public interface TitleDataSource {
        byte[] readBytes(String path);

        String[] loadLines(String path);
    }

    public TitleBlockManager(EntryConfigData blockConfigData, TitleDataSource dataSource) {
        this.initialized = false;
        this.matchCache = new HashMap();
        this.dataSource = dataSource;
        this.blockConfig = blockConfigData;
        this.logTag = "TitleBlockManager-" + (blockConfigData != null ? blockConfigData.blockTag : "null");
        ULog.i(this.logTag, "init with blockConfigData: " + blockConfigData);
        if (blockConfigData != null && !TextUtils.equals(blockConfigData.blockMode, "0")) {
            initTrie();
        }
    }

    public final TitleMatchResult matchTitle(String text) {
        ULog.i(this.logTag, "matchTrie start, text: " + text + ", hasInit: " + this.initialized + ", trie: " + this.trie);
        if (text == null || text.isEmpty()) {
            ULog.w(this.logTag, "matchTrie text is empty");
        } else if (!this.initialized || this.trie == null) {
            ULog.w(this.logTag, "matchTrie trie is null");
            initTrie();
        } else {
            HashMap hashMap = this.matchCache;
            // retStatus ends up 1 for a cache hit and 0 after a fresh trie search.
            int status = 1;
            String result = null;
            if (hashMap.containsKey(text)) {
                ULog.i(this.logTag, "match cache");
                result = (String) hashMap.get(text);
            } else {
                // firstMatch yields a single hit, so a text holding several keywords records only
                // the one the trie reports first.
                Emit hit = this.trie.firstMatch(text);
                if (hit != null) {
                    status = 0;
                    result = hit.getKeyword();
                    hashMap.put(text, result);
                } else {
                    status = 0;
                }
            }
            TitleMatchResult matchResult = null;
            // A null result means no keyword matched, and the method returns null rather than an
            // unmatched result object.
            if (result != null) {
                TitleMatchResult newResult = new TitleMatchResult(this.blockConfig.blockTag, true, result);
                newResult.fromCache = true;
                newResult.retStatus = status;
                matchResult = newResult;
            }
            ULog.i(this.logTag, "matchTrie result: " + result + ", text: " + text + ", hasInit: " + this.initialized);
            return matchResult;
        }
        return null;
    }

    public final void initTrie() {
        EntryConfigData config = this.blockConfig;
        if (config == null) {
            ULog.e(this.logTag, "initTrie blockConfigData is null");
            return;
        }
        ULog.i(this.logTag, "initTrie start, txtFilePath: " + config.txtFilePath + ", useHardcode: " + config.useHardcode);
        String[] loadLines;
        if (config.useHardcode) {
            loadLines = this.dataSource.loadLines("video/pd_blacklist.txt");
            // A leading byte order mark is dropped so the first keyword can still match.
            if (loadLines.length > 0) {
                String firstLine = loadLines[0];
                if (firstLine.startsWith("\ufeff")) {
                    loadLines[0] = firstLine.substring(1);
                }
            }
        } else {
            String txtFilePath = config.txtFilePath;
            if (TextUtils.isEmpty(txtFilePath)) {
                ULog.e(this.logTag, "initTrie cms 配置里黑名单文件为空");
                return;
            }
            // A missing file leaves the trie unbuilt, and matchTitle will retry on its next call.
            File file = new File(txtFilePath);
            if (!file.exists()) {
                ULog.e(this.logTag, "initTrie file not exists: " + file);
                return;
            }
            byte[] readBytes = this.dataSource.readBytes(txtFilePath);
            String titles = new String(readBytes);
            if (TextUtils.isEmpty(titles)) {
                ULog.e(this.logTag, "initTrie titles is empty");
                return;
            } else {
                if (titles.startsWith("\ufeff")) {
                    titles = titles.substring(1);
                }
                // The split accepts CRLF and LF endings and drops trailing empty strings:
                // "a\r\n\r\nb\n" gives ["a", "", "b"], and a file of only line breaks gives an
                // empty array, caught below.
                loadLines = titles.split("\r\n|\n");
            }
        }
        if (loadLines.length == 0) {
            ULog.e(this.logTag, "initTrie pdList is empty");
            return;
        }
        try {
            Trie.TrieBuilder builder = Trie.builder();
            builder.ignoreCase();
            for (String title : loadLines) {
                // Blank lines are skipped rather than added as empty keywords.
                if (!TextUtils.isEmpty(title)) {
                    builder.addKeyword(title);
                }
            }
            this.trie = builder.build();
            this.initialized = true;
            ULog.i(this.logTag, "initTrie success，first: " + loadLines[0] + ", last: " + loadLines[loadLines.length - 1]);
        } catch (Exception e) {
            ULog.e(this.logTag, "initTrie error", e);
        }
    }
}

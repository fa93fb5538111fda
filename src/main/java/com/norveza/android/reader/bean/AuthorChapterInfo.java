/*
 * Extends the chapter record with an author's note, given as text or as a URL, plus discount type,
 * pay type, word count and page count. The setters for the chapter name, note text and note URL
 * also store an MD5 hex digest of the value in a matching hash field. Each hash therefore follows
 * the last non-empty value set, while the separate hash setters overwrite it directly.
 * getAuthorSayHtml wraps the note text into a small standalone HTML page for display.
 */
package com.norveza.android.reader.bean;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AuthorChapterInfo extends ChapterInfo
{

    private String authorSayText;
    private String authorSayUrl;
    private int discountType;
    private int payType;
    private String chapterIdHash;
    private String authorSayTextHash;
    private String authorSayUrlHash;
    private int wordCount;
    private int pageCount;

    public AuthorChapterInfo() {
    }

    /**
     * Hashes the UTF-8 bytes of s with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters. Each byte is masked to 0-255 and padded to two characters, so 0x0A becomes "0a"
     * rather than "a". Null or empty input returns null, and so does a platform without MD5.
     */
    private static String md5(String s) {
        String s1;
        if (TextUtils.isEmpty(s)) {
            s1 = null;
        } else {
            try {
                byte abyte0[] = s.getBytes(Charset.forName("UTF-8"));
                MessageDigest messagedigest = MessageDigest.getInstance("MD5");
                messagedigest.reset();
                messagedigest.update(abyte0);
                byte abyte1[] = messagedigest.digest();
                StringBuilder stringbuilder = new StringBuilder();
                int i = abyte1.length;
                int byte0 = 0;
                while(byte0 < i) {
                    String s2 = Integer.toHexString(255 & abyte1[byte0]);
                    if (s2.length() == 1) {
                        stringbuilder.append("0");
                    }
                    stringbuilder.append(s2).append("");
                    byte0++;
                }
                return stringbuilder.toString();
            } catch (NoSuchAlgorithmException e) {
                s1 = null;
            }
        }
        return s1;

    }

    @Override
    public void setChapterName(String s) {
        // Derives chapterIdHash from the chapter name, not from the cid. A null or empty name
        // leaves the earlier hash unchanged.
        super.setChapterName(s);
        if (!TextUtils.isEmpty(s))
            chapterIdHash = md5(s);

    }

    /**
     * Returns an empty string when there is no note text. Otherwise it builds a UTF-8 HTML page
     * with a fixed title, a dashed rule, a centered heading and the note in one paragraph. The
     * note is escaped with htmlEncode, so any markup in it shows as text.
     */
    public String getAuthorSayHtml() {
        String s;
        if (TextUtils.isEmpty(authorSayText)) {
            s = "";
        } else  {
            s = (new StringBuilder()).append("<html><head><title>").append("\u4F5C\u8005\u7684\u8BDD").append("</title>").append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append("utf-8").append("\"/></head>").append("<body><hr style=\"height:1px;border:none;border-top:1px dashed;\"/>").append("<h3 align=\"center\">\u4F5C\u8005\u6709\u8BDD\u8BF4</h3>").append("<p>").append(TextUtils.htmlEncode(authorSayText)).append("</p>").append("</body></html>").toString();

        }
        return s;

    }

    public String getAuthorSayText() {
        return authorSayText;
    }

    public String getAuthorSayTextHash() {
        return authorSayTextHash;
    }

    public int getDiscountType() {
        return discountType;
    }

    @CatalogInfo.PayType
    public int getPayType() {
        return payType;
    }

    public String getAuthorSayUrl() {
        return authorSayUrl;
    }

    public String getAuthorSayUrlHash() {
        return authorSayUrlHash;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getChapterIdHash() {
        return chapterIdHash;
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean hasAuthorSayUrl() {
        return !TextUtils.isEmpty(authorSayUrl);
    }

    /**
     * Setting null or empty text keeps the previous authorSayTextHash, so the hash can describe
     * text this object no longer holds.
     */
    public void setAuthorSayText(String s) {
        authorSayText = s;
        if (!TextUtils.isEmpty(s))
            authorSayTextHash = md5(s);
    }

    public void setAuthorSayTextHash(String s) {
        authorSayTextHash = s;
    }

    public void setDiscountType(int i) {
        discountType = i;
    }

    public void setPayType(@CatalogInfo.PayType int i) {
        payType = i;
    }

    /**
     * Follows the same rule as setAuthorSayText: only a non-empty URL replaces authorSayUrlHash.
     */
    public void setAuthorSayUrl(String ss) {
        authorSayUrl = ss;
        if (!TextUtils.isEmpty(ss))
            authorSayUrlHash = md5(ss);
    }

    public void setAuthorSayUrlHash(String s) {
        authorSayUrlHash = s;
    }

    public void setWordCount(int i) {
        wordCount = i;
    }

    public void setChapterIdHash(String s) {
        chapterIdHash = s;
    }

    public void setPageCount(int i) {
        pageCount = i;
    }

}

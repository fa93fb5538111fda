package kx1;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import dx1.RecentSource;

/**
 * One website of the recent page: the page's key (its url without the parts that do not tell
 * pages apart), the url and title of the last visit, and when it was first and last visited.
 */
public class RecentWebsiteRecord implements RecentSource {

    private String key;
    private String url;
    private String title;
    private long createTime;
    private long updateTime;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The line under the title: the site's host, or the url when it has none. */
    public String getSubTitle() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            String host = Uri.parse(url).getHost();
            return TextUtils.isEmpty(host) ? url : host;
        } catch (Exception e) {
            return url;
        }
    }

    /** The page whose icon the site shows (the web icon service finds the icon of a page url). */
    public String getIconUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String getDeeplink() {
        return url;
    }

    /** The title, or the url for a page that had none. */
    @Override
    public String getDisplayName() {
        return TextUtils.isEmpty(title) ? url : title;
    }

    @NonNull
    @Override
    public String toString() {
        return "RecentWebsiteRecord{key=" + key + ", url=" + url + ", title=" + title + ", updateTime=" + updateTime + "}";
    }
}

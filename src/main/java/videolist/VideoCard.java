/*
 * Holds the display data of one video card: title, tags, play count, two covers, a jump link and a
 * novel video id. fromJson is the only way to fill it, and the getters only read.
 */
package videolist;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoCard {
  private String title; // 视频标题
  private List<String> tags; //标签
  private long playCount; //播放量
  private String horizontalCover; // 横图 视频封面
  private String verticalCover; // 竖图 视频封面

  private String scheme; // 跳转链接

  private String novelVideoId;

  public static VideoCard fromJson(@NonNull JSONObject json) {
    VideoCard videoCard = new VideoCard();
    // optString and optLong return "" and 0 for missing keys, so an absent field does not throw.
    videoCard.title = json.optString("videoTitle");
    videoCard.playCount = json.optLong("playCount");
    videoCard.horizontalCover = json.optString("horizontalCover");
    videoCard.verticalCover = json.optString("verticalCover");
    JSONArray tagsArray = json.optJSONArray("contentTags");
    // tags stays null when contentTags is absent, is not an array, or is empty, so getContentTags
    // can return null. Otherwise empty entries are dropped, e.g. ["drama", "", "crime"] gives
    // [drama, crime], and [""] gives an empty list.
    if (tagsArray != null && tagsArray.length() > 0) {
      ArrayList<String> tags = new ArrayList<>();
      for (int i = 0; i < tagsArray.length(); i++) {
        String temp = tagsArray.optString(i);
        if (!TextUtils.isEmpty(temp)) {
          tags.add(temp);
        }
      }
      videoCard.tags = tags;
    }

    videoCard.scheme = json.optString("scheme");
    videoCard.novelVideoId = json.optString("novelVideoId");
    return videoCard;
  }

  public List<String> getContentTags() {
    return tags;
  }

  public String getHorizontalCover() {
    return horizontalCover;
  }

  public String getNovelVideoId() {
    return novelVideoId;
  }

  public long getPlayCount() {
    return playCount;
  }

  public String getScheme() {
    return scheme;
  }

  public String getVerticalCover() {
    return verticalCover;
  }

  public String getTitle() {
    return this.title;
  }
}

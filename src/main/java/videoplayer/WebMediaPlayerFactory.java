/*
 * Supplies media players and controllers to the web view's media layer, taken from players held by
 * a web player manager. Player creation is turned on only after init stores the settings; until
 * then valid returns false and create returns null. Flags in the params string select the control
 * style and options. A bundle passed when making a controller sets the player's data flag and
 * title, and applies a customization chosen by cid and biz.
 */
package videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.uc.webview.export.media.MediaController;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerFactory;
import com.uc.webview.export.media.Settings;
import com.alrivik.feature.video.player.customize.PlayerCustomizer;
import com.alrivik.feature.video.web.WebMediaPlayer;
import com.alrivik.feature.video.web.WebPlayerManager;

import urlutil.UrlUtils;

import util.StringUtils2;

import java.util.Objects;

public class WebMediaPlayerFactory extends MediaPlayerFactory {

  /**
   * Set by init and never cleared within this class.
   */
  private boolean enabled;
  private Settings settings;

  private static class Holder {
    static WebMediaPlayerFactory instance = new WebMediaPlayerFactory();
  }

  public static WebMediaPlayerFactory getInstance() {
    return Holder.instance;
  }

  @Nullable
  @Override
  public MediaPlayer create(int playerId, Context context, String params, boolean secured,
      boolean descrambled, String url) {
    // Descrambled requests, and any request made before init, return null.
    if (enabled && !descrambled) {
      boolean playUrl = params.contains("not-limit-play");
      url = UrlUtils.formatUrl(url);
      boolean useH5Controls = params.contains("use-h5-controls");
      // The lookup's second argument is the inverse of the use-h5-controls flag.
      WebMediaPlayer player = WebPlayerManager.getInstance().getPlayer(playerId, !useH5Controls);
      Objects.toString(player);
      if (player != null) {
        if (params.contains("disable-record-history")) {
          player.setPresenterEnabled(true);
        }
        return player.getOrCreateWebPlayer(
            settings, url, secured, useH5Controls, playUrl);
      }
    }
    return null;
  }

  @Nullable
  @Override
  public MediaController createMediaController(int playerId, Context context, Object param) {
    // Unlike create, this path does not check enabled, and it always looks up the player with the
    // flag true.
    WebMediaPlayer player = WebPlayerManager.getInstance().getPlayer(playerId, true);
    Objects.toString(player);
    if (player != null) {
      if (param instanceof Bundle) {
        Bundle bundle = (Bundle) param;
        Object isKuying = bundle.get("is_kuying");
        if (isKuying instanceof Boolean) {
          player.setDataFlag((Boolean) isKuying);
        }
        String title = bundle.getString("title");
        if (!TextUtils.isEmpty(title) && !player.isDelegatePage()) {
          player.updateWebTitle(title);
        }

        Object controlsType = bundle.get("controls_type");
        if (controlsType instanceof String) {
          // entries look like "key:value", separated by commas
          String[] splitType = StringUtils2.split((String) controlsType, ",");
          String cid = null;
          String biz = null;
          // Walks the entries in order, keeping the latest non-empty cid and biz. Once both are
          // set, the customization is applied a single time and the loop stops. For
          // "cid:12,x:y,biz:news" it applies after the third entry with cid "12" and biz "news".
          // An entry that does not split into exactly two parts is ignored.
          for (int i = 0; i < splitType.length; i++) {
            if (!TextUtils.isEmpty(splitType[i])) {
              String[] contents = StringUtils2.split(splitType[i], ":");
              if (contents.length == 2 && TextUtils.equals(contents[0], "cid") && !TextUtils
                  .isEmpty(contents[1])) {
                cid = contents[1];
              } else if (contents.length == 2 && TextUtils.equals(contents[0], "biz") && !TextUtils
                  .isEmpty(contents[1])) {
                biz = contents[1];
              }
              if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(biz)) {
                PlayerCustomizer.getInstance().applyCustomization(player, player.getWebUrl(), cid, biz);
                break;
              }
            }
          }
        }
      }
      return player.getWebMediaController();
    }
    return null;
  }

  /**
   * Stores the settings passed to every later create call and turns the factory on; context and
   * params are not used.
   */
  @Override
  public void init(Context context, Settings settings, String params) {
    this.settings = settings;
    enabled = true;
  }

  @Override
  public boolean valid() {
    return enabled;
  }
}

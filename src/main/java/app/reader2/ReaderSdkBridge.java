/*
 * Forwards calls from the reader to the host side held by an ExtensionRegistry. Each method first
 * asks the registry for its main handler. When there is no handler or no registry, the method does
 * nothing and returns null, "", false, true or a GuestUserInfo, depending on the method. When a
 * handler exists, most methods cast it to ReaderActions and delegate to it. Others call engine
 * services or the audio manager, or build objects locally.
 */
package app.reader2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.reader.bridge.ReaderActions;
import app.reader.layout.RoundedCornerStyle;
import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.select.LongPressSelectHelper;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.page.ReaderPageHelper;
import com.norveza.novel.platform.reader.setting.FontInfoBean;
import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.norveza.platform.reader.dataprovider.titlepage.model.BookCoverInfo;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.ui.component.setting.brightness.ProtectModeView;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.audio.TtsSpeakerHelper;
import com.alrivik.ui.toast.ToastManager;

import download.DownloadResponse;
import fontdownload.FontDownloadCallback;
import fontdownload.FontDownloadListener;
import app.select.PageSelectView;

import java.io.File;
import java.util.HashMap;

class ReaderSdkBridge {
  /**
   * May be null; findHost tolerates that.
   */
  private final ExtensionRegistry host;

  public ReaderSdkBridge(ExtensionRegistry host) {
    this.host = host;
  }

  /**
   * Returns the registry's main handler or null, and every public method treats null as the signal
   * to skip its work.
   */
  private ReaderMarker findHost() {
    return host != null ? host.getMainHandler() : null;
  }

  /**
   * Reads a stored string from the engine's VIP service for biz and namespace; returns "" when
   * there is no handler.
   */
  public String translate(String biz, String namespace) {
    if (findHost() != null) {
      return NovelSDKEngine.getInstance().getVipService().readStorage(biz, namespace);
    }
    return "";
  }

  /**
   * Gives a tag only while audio is playing and player data is present; otherwise it returns null.
   */
  public String getBookSource() {
    String v = null;
    if (findHost() != null && AudioManager2.getInstance().isPlaying()) {
      PlayerData pd = AudioManager2.getInstance().getPlayerData();
      if (pd != null) {
        v = pd.getBookTag();
        // A tag that is a file path marks a local book
        if (!TextUtils.isEmpty(v) && v.startsWith(File.separator)) {
          v = "bendishu";
        }
      }
    }
    return v;
  }

  /**
   * The no-handler path returns a fresh GuestUserInfo instead of null.
   */
  public UserInfo2 getConfig() {
    ReaderMarker ah = findHost();
    if (ah != null) {
      return ((ReaderActions) ah).createUserStateProvider();
    }
    return new GuestUserInfo();
  }

  public void dismissPanel() {
    ReaderMarker ah = findHost();
    if (ah != null) {
      ((ReaderActions) ah).onCommentEntryClick();
    }
  }

  /**
   * Sends a "categorysubpage" shelf event with the tag id as a string, the tag name as the title,
   * "tag" as the item key and an empty group key. For example, id 7 named X gives itemId "7" and
   * itemTitle "X". A null tag or an empty name sends nothing.
   */
  public void openCategory(BookCoverInfo.TagInfo tag) {
    if (findHost() != null && tag != null) {
      String s = tag.getTagName();
      if (!TextUtils.isEmpty(s)) {
        int n = tag.getTagId();
        HashMap<String, Object> ev = new HashMap<>();
        ev.put("itemId", String.valueOf(n));
        ev.put("itemTitle", s);
        ev.put("itemKey", "tag");
        ev.put("groupKey", "");
        NovelSDKEngine.getInstance().getRouterService().onShelfEvent("categorysubpage", ev);
      }
    }
  }

  public void applyFontSetting(FontInfoBean fb, String rc, FontDownloadCallback cb) {
    if (findHost() != null && fb != null) {
      DownloadResponse.DownloadDetail dd = new DownloadResponse.DownloadDetail();
      dd.primaryText = "novel_font";
      dd.secondaryText = fb.getFontVersion();
      dd.tertiaryText = rc;
      DownloadResponse dr = null;
      // The response is built only when both the font version and rc are non-empty. Otherwise
      // onPayResult gets null, still with a listener wrapping cb, fb and rc.
      if (!TextUtils.isEmpty(dd.secondaryText) && !TextUtils.isEmpty(dd.tertiaryText)) {
        dr = new DownloadResponse();
        dr.detail = dd;
      }
      NovelSDKEngine.getInstance().getCacheService().onPayResult(dr, new FontDownloadListener(cb, fb, rc));
    }
  }

  public void refresh() {
    ReaderMarker ah = findHost();
    if (ah != null) {
      ((ReaderActions) ah).openMultiWindow();
    }
  }

  public void notifyUpdate(String s, HashMap<String, String> p, String k, String v, String extra, int n) {
    ReaderMarker ah = findHost();
    if (ah != null) {
      ((ReaderActions) ah).fillAdStatParams(s, p, k, v, extra, n);
    }
  }

  /**
   * Returns null when there is no handler, as createSelectMenu and createView also do.
   */
  public ReaderPageHelper createPage(Context ctx) {
    ReaderMarker ah = findHost();
    if (ah != null) {
      return ((ReaderActions) ah).createHeaderPage(ctx);
    }
    return null;
  }

  public void release() {
    ReaderMarker ah = findHost();
    if (ah != null) {
      ((ReaderActions) ah).exitReader();
    }
  }

  public boolean insertPage(ReadController ctrl, InsertPageRule rule) {
    ReaderMarker ah = findHost();
    // Returns false when there is no handler; otherwise the host's result decides.
    return ah != null ? ((ReaderActions) ah).onPageInsert(ctrl, rule) : false;
  }

  public boolean isAudioPlaying() {
    // Reports whether player data exists, not whether audio is actively playing.
    return findHost() != null ? AudioManager2.hasPlayerData() : false;
  }

  public PageSelectView createSelectMenu(Context ctx, LongPressSelectHelper sh) {
    ReaderMarker ah = findHost();
    if (ah != null) {
      return ((ReaderActions) ah).createLongPressMenu(ctx, sh);
    }
    return null;
  }

  /**
   * Builds a style with radius 12, the back icon and all four corner values at 0; returns null
   * when there is no handler.
   */
  public RoundedCornerStyle createBackButton() {
    if (findHost() != null) {
      RoundedCornerStyle rc = new RoundedCornerStyle();
      rc.setRadius(12.0f);
      rc.setBackgroundRes(R.drawable.icon_reader_back);
      rc.setCorners(0.0f, 0.0f, 0.0f, 0.0f);
      return rc;
    }
    return null;
  }

  public com.norveza.novel.platform.reader.view.IProtectModeView createProtectView(Context ctx, ReadBookInfo book,
      readerhost.ReaderHost amp) {
    if (findHost() != null) {
      // A new ProtectModeView is created on every call that has a handler.
      return new ProtectModeView(ctx);
    }
    return null;
  }

  public View createView(Context ctx) {
    ReaderMarker ah = findHost();
    if (ah != null) {
      return ((ReaderActions) ah).createBusinessView(ctx);
    }
    return null;
  }

  public IGarreMexView createSettingView(Context ctx) {
    // A null context returns null before the host is looked up.
    if (ctx == null) {
      return null;
    } else {
      ReaderMarker ah = findHost();
      if (ah != null) {
        return ((ReaderActions) ah).createSettingView(ctx);
      }
    }
    return null;
  }

  public boolean checkAudioPlaying(ReadBookInfo book, ReadController ctrl) {
    ReaderMarker ah = findHost();
    // Returns false and shows a toast asking the user to exit audio listening first only when a
    // handler exists, audio is enabled and audio is playing. In every other case, including no
    // handler, it returns true.
    if (ah != null
        && TtsSpeakerHelper.isAudioEnabled()
        && AudioManager2.getInstance().isPlaying()) {
      ToastManager.getInstance().showToast("请退出听书后再尝试", 0);
      return false;
    }
    return true;
  }

  public void setEnabled(boolean v) {
    ReaderMarker ah = findHost();
    if (ah != null) {
      ((ReaderActions) ah).updateWebNovelMode(v);
    }
  }

  public void updateBookmark(ReadBookInfo book, Bookmark bm, float f) {
    ReaderMarker ah = findHost();
    if (ah != null) {
      ((ReaderActions) ah).saveReadingProgress(book, bm, f);
    }
  }
}

/*
 * Answers calls from web pages in the novel feature, keyed by a method name and a JSON parameter
 * string. handleCall returns a string at once: a server URL, bookshelf membership, a native
 * deeplink built through DeeplinkRouter, a CMS share value, "" or null. It also forwards events to
 * the JS SDK and starts social sharing. invokeAction handles calls that answer through an
 * ActionCallback: sendBooksOnShelf and sendBooksHistory build their lists on a background thread
 * and post them back on the main thread, while shelf adds and share tokens report through wrapper
 * callbacks. Every method except the two list builders first offers the call to the
 * instrumentation hook in $surgeonFlag and skips its own logic when the hook supports that
 * method's id.
 */
package app.bridge.js;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.stat.NovelReadTimeUTHelper;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appcontext.ActivityHolder;
import app.util.AppContext;
import novel.tips.AudioBookLauncher;
import app.bookshelf.BookShelfItemsKt;
import app.bookshelf.DelegatingBookShelfFacade;
import booktype.BookTypeResolver;
import cms.CmsConfig;
import app.request.DeeplinkRouter;
import bookshelf.ActionCallback;
import logging.Logger2;
import login.LoginManager;
import app.novel.server.ServerUrls;
import app.service.api.EventService;
import locator.ServiceLocator;
import app.share3.ShareHelper;
import app.share6.ShareParams;
import app.shelf.identifier.ShelfBookIdentifier;
import app.bookshelf.facade.BookShelfFacadeManager;
import util.StringUtils2;
import utoken.UTokenNetworkManager;
import utoken.UTokenUtil;

public class NovelJsBridge {
   /**
    * Instrumentation hook shared by every method of the class. Each method copies it into a local
    * before the support check, so the check and the dispatch use the same reference even if the
    * field is reassigned in between.
    */
   private static transient ISurgeon $surgeonFlag;

   /**
    * Returns a string for methodName. It returns null when the name matches no branch, and also
    * for addBookRid, for shareSocialApp and for getShareCode with empty params. Most branches
    * return "" rather than null on empty or malformed JSON, which keeps those failures distinct
    * from an unknown method name.
    */
   public static String handleCall(String methodName, String paramsStr) {
      ISurgeon surgeon = $surgeonFlag;
      // Id "1" covers the whole dispatcher: when the hook supports it, none of the branches below
      // run. Most branches then check their own id, so a hook can replace a single method.
      if (InstrumentAPI.support(surgeon, "1")) {
         return (String) surgeon.surgeon$dispatch("1", new Object[]{methodName, paramsStr});
      }

      // Reused by the getBookRankScheme, createShareDeeplink and getTagDetailDeeplink branches;
      // getUserDetailDeeplink builds its own map.
      HashMap<String, Object> params = null;
      if (TextUtils.equals("addBookRid", methodName)) {
         // Records the rid and falls through to return null, so the page gets no value back.
         addBookRid(paramsStr);
      } else if (TextUtils.equals("getNetInterfaceAddress", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "8")) {
            return (String) surgeon.surgeon$dispatch("8", new Object[]{paramsStr});
         }

         // Empty params or malformed JSON give "" rather than null.
         if (TextUtils.isEmpty(paramsStr)) return "";
         try {
            // Reads "key" from the JSON and returns the URL that ReadTimeUrls maps it to; a
            // missing key reaches the lookup as "" through optString.
            return ReadTimeUrls.getUrlByKey(new JSONObject(paramsStr).optString("key"));
         } catch (JSONException e) {
         }
         return "";
      } else if (TextUtils.equals("getNetInterfaceAddressByPath", methodName)
              || TextUtils.equals("getNetInterfaceAddressByPathNew", methodName)) {
         // Both method names share this branch and the hook id "7".
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{paramsStr});
         }

         if (TextUtils.isEmpty(paramsStr)) return "";
         try {
            String path = new JSONObject(paramsStr).optString("path");
            if (!TextUtils.isEmpty(path)) {
               // Prefixes the page-supplied path with a "kkan" segment. For example, "/book/list"
               // becomes "/kkan/book/list" with Android's "/" separator. An empty path skips the
               // prefix and is passed on as is.
               path = File.separator + "kkan" + path;
            }
            // prefixWithBaseUrl returns an array, and only its first element goes back to the
            // page.
            return ServerUrls.prefixWithBaseUrl(path)[0];
         } catch (JSONException e) {
         }
         return "";
      } else if (TextUtils.equals("isOnBookshelf", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{paramsStr});
         }

         // Empty params or malformed JSON answer "" instead of a membership object.
         if (TextUtils.isEmpty(paramsStr)) return "";
         try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            String bookId = jsonObject.optString("bookId");
            int readType = jsonObject.optInt("readType");
            // Looks the book up in the facade of the current session user, so the answer depends
            // on the account. readType defaults to 0 when absent.
            String userId = NovelSDKEngine.getInstance().getSessionService()
                    .getUserId();
            ShelfItem bookOnShelf = (ShelfItem) BookShelfFacadeManager.Companion
                    .getFacadeForUser(userId).getBook(bookId, readType);

            JSONObject jsStrObj = new JSONObject();
            // The reply is a JSON object string such as {"isOnBookshelf":true}, not a bare
            // boolean.
            jsStrObj.put("isOnBookshelf", bookOnShelf == null ? false : true);
            return jsStrObj.toString();
         } catch (JSONException e) {
         }
         return "";
      } else if (TextUtils.equals("getBookRankScheme", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{paramsStr});
         }

         if (TextUtils.isEmpty(paramsStr)) return "";
         try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            jsonObject.optString("scheme");
            String tabSelected = jsonObject.optString("groupKey");
            // optInt yields 0 for an absent ruleId or rankId, and those zeros still go into the
            // deeplink parameters. The page's "groupKey" is sent under the deeplink key
            // "tabselected".
            int ruleId = jsonObject.optInt("ruleId");
            int rankId = jsonObject.optInt("rankId");
            params = new HashMap<>();
            params.put("tabselected", tabSelected);
            params.put("ruleId", ruleId);
            params.put("rankId", rankId);
            DeeplinkRouter router = (DeeplinkRouter) DeeplinkRouter.getInstance();
            return router.buildNativeUrl("novel", "bookrank", params);
         } catch (JSONException e) {
         }
         return "";
      } else if (TextUtils.equals("getShareCode", methodName)) {
         if (!TextUtils.isEmpty(paramsStr)) {
            // Passes the raw params string and a fixed name to CmsConfig.getValue and returns its
            // result directly; this branch does no JSON parsing.
            return CmsConfig.getValue(paramsStr, "novel_post_share_other");
         }
      } else if (TextUtils.equals("dispatchJsEvent", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{paramsStr});
         }

         if (TextUtils.isEmpty(paramsStr)) return "";
         try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            JSONObject objectParam = new JSONObject();
            // Wraps the page's JSON under "data" and broadcasts it as a QKEVT_OnReceiveMessage
            // event through the JS SDK; the call itself always answers "".
            objectParam.put("data", jsonObject);
            JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", objectParam);
         } catch (JSONException e) {
         }
         return "";
      } else if (TextUtils.equals("createShareDeeplink", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "17")) {
            return (String) surgeon.surgeon$dispatch("17", new Object[]{paramsStr});
         }

         try {
            // This branch has no emptiness check. Empty or malformed params fail JSON parsing, and
            // the JSONException reaches the caller wrapped in a RuntimeException.
            JSONObject jsonObject = new JSONObject(paramsStr);
            // "page" is removed before the copy loop, so it selects the deeplink page and does not
            // appear among the parameters.
            String page = (String) jsonObject.remove("page");
            params = new HashMap<String, Object>();

            JSONObject fromJson = new JSONObject();
            final Iterator<String> it = jsonObject.keys();
            // Each remaining key is copied both into the deeplink parameters and into fromJson,
            // which later becomes the serialized "from" value.
            while (it.hasNext()) {
               String key = it.next();
               params.put(key, jsonObject.opt(key));
               fromJson.put(key, jsonObject.opt(key));
            }
            fromJson.put("type", "utoken");
            // The user field is the account uid when logged in, otherwise the device id.
            fromJson.put("user", AccountManager.getInstance().isLoggedIn()
                    ? AccountManager.getInstance().getUid()
                    : StatUtils.getDeviceId());
            // This put comes after the loop, so it overwrites any "from" key the page sent. For
            // example, {"page":"p","bookId":"1"} yields page p with bookId=1 and
            // from={"bookId":"1","type":"utoken","user":"<uid>"}.
            params.put("from", fromJson.toString());
            DeeplinkRouter router = (DeeplinkRouter) DeeplinkRouter.getInstance();
            return router.buildNativeUrl("novel", page, params);
         } catch (JSONException e) {
            throw new RuntimeException(e);
         }
      } else if (TextUtils.equals("shareSocialApp", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "18")) {
            // This branch always answers null, and the hook's return value is dropped.
            surgeon.surgeon$dispatch("18", new Object[]{paramsStr});
            return null;
         }

         // Sharing needs the top activity; when there is none, the branch does nothing and falls
         // through to null.
         Activity currentActivity = ActivityHolder.getInstance().getTopActivity();
         if (currentActivity != null) {
            try {
               JSONObject jsonObject = new JSONObject(paramsStr);
               String shareChannel = jsonObject.optString("shareChannel");
               SharePlatform sharePlatform = null;
               // Maps the page's channel name to a SharePlatform. Any other name, including an
               // empty one, ends the call with null before anything is shared.
               switch (shareChannel) {
                  case "Weixin":
                     sharePlatform = SharePlatform.WECHAT_TIMELINE;
                     break;
                  case "WeixinFriend":
                     sharePlatform = SharePlatform.WECHAT_FRIENDS;
                     break;
                  case "QQ":
                     sharePlatform = SharePlatform.QQ;
                     break;
                  case "QZone":
                     sharePlatform = SharePlatform.QZONE;
                     break;
                  case "Weibo":
                     sharePlatform = SharePlatform.WEIBO;
                     break;
                  default:
                     return null;
               }
               String shareUrl = jsonObject.optString("shareUrl");
               // Nothing is shared without a shareUrl.
               if (!TextUtils.isEmpty(shareUrl)) {
                  String shareTitle = jsonObject.optString("title");
                  String shareContent = jsonObject.optString("content");
                  // Only imageUrl has a default; title and content fall back to "" through
                  // optString.
                  String shareImageUrl = jsonObject.optString("imageUrl", "https://images.example/pic/logo.png");
                  ShareParams.Builder builder = new ShareParams.Builder();
                  builder.setPlatform(sharePlatform);
                  builder.setSourceType(ShareSourceType.LINK);
                  builder.setTitle(shareTitle);
                  builder.setDescription(shareContent);
                  builder.setUrl(shareUrl);
                  builder.setImageUrl(shareImageUrl);
                  builder.setSource("novel");
                  ULog.i("Share", "shareToSocialApp " + shareChannel);
                  // Two platforms share directly with the image URL. For the other three, Glide
                  // first downloads the image as a file, and ShareImageRequestListener gets the
                  // activity, platform and builder to continue. The call returns before that
                  // download completes.
                  if (sharePlatform == SharePlatform.WEIBO || sharePlatform == SharePlatform.QZONE) {
                     ShareHelper.shareToPlatform(currentActivity, null, sharePlatform, builder.build(), "normal");
                  } else {
                     Glide.with(AppContext.getAppContext())
                             .asFile()
                             .load(shareImageUrl)
                             .addListener(new ShareImageRequestListener(currentActivity, sharePlatform, builder))
                             .submit();
                  }
               }
            } catch (JSONException e) {
               return null;
            }
         }
      } else if (TextUtils.equals("getTagDetailDeeplink", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{paramsStr});
         }

         if (TextUtils.isEmpty(paramsStr)) return "";
         try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            // All three tag fields are passed through as strings, so tagType is not converted to a
            // number here.
            String tagId = jsonObject.optString("tagId");
            String tagName = jsonObject.optString("tagName");
            String tagTypePosition = jsonObject.optString("tagType");
            params = new HashMap<String, Object>();
            params.put("tagId", tagId);
            params.put("tagName", tagName);
            params.put("tagType", tagTypePosition);
            DeeplinkRouter router = (DeeplinkRouter) DeeplinkRouter.getInstance();
            return router.buildNativeUrl("novel", "tag_detail", params);
         } catch (JSONException e) {
         }
         return "";
      } else if (TextUtils.equals("getUserDetailDeeplink", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{paramsStr});
         }

         if (TextUtils.isEmpty(paramsStr)) return "";
         try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            String userNewId = jsonObject.optString("userId");
            // Both user id fields are forwarded unchanged, and either may be "" when missing.
            String veloUserId = jsonObject.optString("userQuarkId");

            HashMap<String, Object> veloParams = new HashMap<>();
            veloParams.put("userId", userNewId);
            veloParams.put("userQuarkId", veloUserId);
            DeeplinkRouter router = (DeeplinkRouter) DeeplinkRouter.getInstance();
            return router.buildNativeUrl("novel", "user_center", veloParams);
         } catch (JSONException e) {
         }
         return "";
      }
      return null;
   }

   /**
    * Handles calls that answer through callback. The whole-call hook id "10" is checked first,
    * then a per-method id. A name that matches no branch returns without calling callback.
    */
   public static void invokeAction(final String methodName, final String params, final ActionCallback callback) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "10")) {
         surgeon.surgeon$dispatch("10", new Object[]{methodName, params, callback});
         return;
      }

      if (TextUtils.equals("getBooksOnShelf", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{callback});
            return;
         }

         // The shelf list is built off the main thread, and sendBooksOnShelf posts the result back
         // to the main thread itself.
         ThreadManager.runInBackground(() -> sendBooksOnShelf(callback));
      } else if (TextUtils.equals("addBookRid", methodName)) {
         // Unlike the other branches, this one never calls callback.
         addBookRid(params);
      } else if (TextUtils.equals("addToBookshelf", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{params, callback});
            return;
         }

         // Empty params return without calling callback, while malformed JSON below reports false.
         if (TextUtils.isEmpty(params)) return;
         JSONObject jsParams = null;
         try {
            jsParams = new JSONObject(params);
         } catch (JSONException e) {
         }
         if (jsParams == null) {
            if (callback != null) {
               callback.onResult(false, null);
            }
            return;
         }
         String from = jsParams.optString("from");

         JSONObject bookObject = null;
         try {
            // createItemFromJson reads the book from the whole params object, the same one that
            // supplied "from".
            bookObject = new JSONObject(params);
         } catch (JSONException e) {
         }
         // A null item means the JSON did not describe a book, and the page gets false with null
         // data.
         ShelfItem item = AddShelfUseCase.createItemFromJson(bookObject);
         if (item == null) {
            if (callback != null) {
               callback.onResult(false, null);
            }
            return;
         }
         // The item is bound to the LoginManager user before the add, whereas isOnBookshelf takes
         // the user from the SDK session service.
         item.setUserId(LoginManager.getInstance().getUserId());
         // AddShelfCallback wraps the page callback, so the outcome of the add reaches the page
         // through it rather than here.
         AddShelfCallback addShelfCallback = new AddShelfCallback(callback);
         AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
         builder.setFrom(from);
         builder.setCallback(addShelfCallback);
         new AddShelfUseCase(builder).addItem(item);
      } else if (TextUtils.equals("getBooksHistory", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{callback});
            return;
         }

         // As with the shelf list, history is built in the background, and sendBooksHistory posts
         // it back on the main thread.
         ThreadManager.runInBackground(() -> sendBooksHistory(callback));
      } else if(TextUtils.equals("shareUToken", methodName)) {
         surgeon = $surgeonFlag;
         if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{params, callback});
            return ;
         }
         // Empty params or any JSONException end the call silently, without calling callback.
         if (!TextUtils.isEmpty(params)) {
            try {
               JSONObject jsonObject = new JSONObject(params);
               String url = jsonObject.optString("jumpUrl");
               // UToken Map
               HashMap<String, String> tokenParams = new HashMap<>();

               // Unlike the opt calls, getBoolean throws when carryUserInfo is missing or not a
               // boolean, which ends the branch through the catch below. When it is false, avatar
               // and nickname are sent as "".
               boolean carryUserInfo = jsonObject.getBoolean("carryUserInfo");
               // 跳转链接，Android / iOS
               tokenParams.put("androidUrl", url);
               // app
               tokenParams.put("app", "QUARK");
               // 头像
               tokenParams.put("avatar", carryUserInfo ? UTokenUtil.getAvatarUrl() : "");
               // 业务（APP）编号
               tokenParams.put("businessCode", "quark_novel");
               // 按钮主题颜色
               tokenParams.put("buttonThemeColor", String.valueOf(ResourceUtil.getColor("default_themecolor")));
               // 按钮文字
               tokenParams.put("buttonTitle", jsonObject.optString("buttonTitle"));
               // 描述文案
               tokenParams.put("dialogContent", jsonObject.optString("dialogContent"));
               // 弹窗标题
               tokenParams.put("dialogTitle", jsonObject.optString("dialogTitle"));
               // 密令过期时间戳
               tokenParams.put("expiredTimestamp", jsonObject.optString("expiredTimestamp"));
               // 跳转链接，iOS
               tokenParams.put("iOSUrl", url);
               // 图片
               tokenParams.put("imageUrl", jsonObject.optString("imageUrl"));
               // 昵称
               tokenParams.put("nickname", carryUserInfo ? UTokenUtil.getNickname() : "");
               // 分享码
               tokenParams.put("shareCode", jsonObject.optString("shareCode"));
               // 分享内容
               tokenParams.put("shareContent", jsonObject.optString("shareContent"));
               // 时间戳
               String timestamp = String.valueOf(System.currentTimeMillis());
               // The signature is computed over the map before timestamp is put into it, with the
               // timestamp passed separately. Moving the put above this call would change what is
               // signed.
               String signature = UTokenUtil.sign(tokenParams, timestamp);
               tokenParams.put("timestamp", timestamp);
               // PasswordCopyListener wraps the page callback and receives the outcome of the
               // token request.
               UTokenNetworkManager.buildUToken(tokenParams, "", signature, true, new PasswordCopyListener(callback));
            } catch (JSONException e) {
            }
         }

      }
   }

   /**
    * Builds the JSON list of shelf books for the page and posts it to callback on the main thread;
    * when reached from invokeAction it runs on a background thread. A null or empty shelf still
    * posts an empty array.
    */
   public static void sendBooksOnShelf(ActionCallback callback) {
      JSONArray jsonArray = new JSONArray();
      // lazily created shared manager, double-checked under its lock
      BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
      if (facadeManager == null) {
         synchronized (BookShelfFacadeManager.getLock()) {
            facadeManager = BookShelfFacadeManager.peekInstance();
            if (facadeManager == null) {
               facadeManager = new BookShelfFacadeManager(null);
               BookShelfFacadeManager.setInstance(facadeManager);
            }
         }
      }
      // Unlike isOnBookshelf, this reads the manager's default facade rather than one chosen by
      // user id.
      List allBooks = facadeManager.getFacade().getAllBooks();
      if (allBooks != null && allBooks.size() > 0) {
         // Sorting a copy leaves the facade's own list in its original order.
         ArrayList<ShelfItem> cloneBooks = new ArrayList<>(allBooks);
         BookShelfItemsKt.sortBooks(cloneBooks);
         for (ShelfItem book : cloneBooks) {
            // Books whose bookType is 2 are left out of the list.
            if (book.getBookType() == 2) {
               continue;
            }
            // Any exception while building this entry, not only JSONException, is swallowed and
            // skips just this book; the loop goes on.
            try {
               JSONObject item = new JSONObject();
               item.put("bookId", book.getBookId());
               item.put("sourceBookId", book.getSourceBookId());
               item.put("bookName", book.getTitle());
               item.put("authorName", book.getAuthor());
               // An empty cover URL is replaced with a default cover image URL.
               if (StringUtils2.isEmpty(book.getCoverUrl())) {
                  item.put("coverUrl", "https://images.example/novel/bookshelf_cover_default.png");
               } else {
                  item.put("coverUrl", book.getCoverUrl());
               }
               item.put("lastReadChapterName", decodeUrlText(book.getLastReadChapterName()));
               item.put("deepLink", buildDeepLink(book.getBookId(), book.getSourceBookId(),
                       book.getType(), book.getReadType()));
               // readType 1 marks an audio book, here and in buildDeepLink.
               item.put("openAudio", book.getReadType() == 1);
               // Recommended books report local type 2 whatever their type and read type; all
               // others use BookTypeResolver.
               item.put("localBookType", book.isRecommendBook() ? 2 : BookTypeResolver.resolve(book.getType(), book.getReadType()));
               item.put("localOriginalType", book.getType());
               item.put("localOriginalReadType", book.getReadType());
               item.put("isCloudDriveBook", book.isCloudDriveBook());
               // Books of type 2 also get a webNovelId and a catalog URL.
               if (book.getType() == 2) {
                  String webNovelId = ShelfItem.getWebNovelId(book.getBindSource());
                  QuavaNex quavaNexInfo = QuavaNexManager.getInstance().getBookForUser(book.getBookId());
                  String catalogUrl = null;
                  if (quavaNexInfo != null) {
                     catalogUrl = quavaNexInfo.getCatalogUrl();
                  }
                  // Catalog URL lookup order: the cached QuavaNex first, then the shelf item,
                  // then the first matching read-history entry.
                  if (TextUtils.isEmpty(catalogUrl)) {
                     catalogUrl = book.getCatalogUrl();
                  }
                  if (TextUtils.isEmpty(catalogUrl)) {
                     Collection<NovelReadHistoryInfo> historyList = QKNovelReadHistoryModel.getInstance().getHistoryList();
                     for (NovelReadHistoryInfo historyInfo : historyList) {
                        if (TextUtils.equals(historyInfo.getBookId(), book.getBookId())) {
                           catalogUrl = historyInfo.getCatalogUrl();
                           break;
                        }
                     }
                  }
                  item.put("webNovelId", webNovelId);
                  // A null catalogUrl leaves the key out, since JSONObject.put removes a name
                  // whose value is null.
                  item.put("catalogUrl", catalogUrl);
                  // When all three sources are empty, a debug event records the book's identity,
                  // bind source, times and whether the QuavaNex entry existed.
                  if (TextUtils.isEmpty(catalogUrl)) {
                     HashMap<String, String>  params = new HashMap<>();
                     params.put("from", "shelf");
                     params.put("QuavaNex", quavaNexInfo == null ? "isNull" : "notNull");
                     params.put("bookId", book.getBookId());
                     params.put("bookName", book.getTitle());
                     params.put("bindSource", book.getBindSource());
                     params.put("lastAddTime", String.valueOf(book.getLastAddTime()));
                     params.put("lastReadTime", String.valueOf(book.getLastReadTime()));
                     ServiceLocator.get(EventService.class).trackEvent("page_virtual_debug", "page_virtual_debug",
                             "web_novel_catalog_url_empty",
                             params);
                  }
               }
               // A book with no id still goes into the list. First, every declared field of
               // ShelfItem is read by reflection and sent as a debug event, with
               // "shelfItem_"-prefixed keys and String.valueOf values.
               if (TextUtils.isEmpty(book.getBookId())) {
                  HashMap<String, String>  params = new HashMap<>();
                  params.put("from", "shelf");
                  Field[] shelfItemFields = ShelfItem.class.getDeclaredFields();
                  for (Field field : shelfItemFields) {
                     field.setAccessible(true);
                     try {
                        Object o = field.get(book);
                        params.put("shelfItem_" + field.getName(), String.valueOf(o));
                     } catch (IllegalAccessException e) {
                     }
                  }
                  ServiceLocator.get(EventService.class).trackEvent("page_virtual_debug", "page_virtual_debug",
                          "novel_book_id_empty",
                          params);
               }
               jsonArray.put(item);
            } catch (Exception e) {
            }
         }
      }
      final ActionCallback cb = callback;
      final JSONArray bookArr = jsonArray;
      // The callback runs on the main thread through JsonArrayNotifier, which is given the
      // finished array.
      ThreadManager.postOnMain(new JsonArrayNotifier(cb, bookArr));
   }

   /**
    * Builds the page's reading-history list and posts it to callback on the main thread. The
    * history model is refreshed before it is read, so the list reflects its latest state.
    */
   public static void sendBooksHistory(ActionCallback callback) {
      JSONArray jsonArray = new JSONArray();
      QKNovelReadHistoryModel.getInstance().refresh();
      Collection<NovelReadHistoryInfo> infos = QKNovelReadHistoryModel.getInstance().getHistoryList();
      if (infos != null && !infos.isEmpty()) {
         ArrayList<NovelReadHistoryInfo> historyInfos = new ArrayList<NovelReadHistoryInfo>(infos);
         // Iterating from the end returns history in reverse of the collection's order: entries A,
         // B, C give the array C, B, A.
         ListIterator<NovelReadHistoryInfo> listIterator = historyInfos.listIterator(historyInfos.size());
         while (listIterator.hasPrevious()) {
            NovelReadHistoryInfo info = listIterator.previous();
            if (info == null) continue;

            // Null entries and entries with historyType 1 are skipped.
            if (info.getHistoryType() == 1) {
               continue;
            }

            JSONObject his;
            try {
               his = new JSONObject();
               his.put("bookId", info.getBookId());
               his.put("sourceBookId", info.getSourceBookId());
               his.put("bookName", info.getBookName());
               his.put("authorName", info.getAuthorName());
               his.put("pornScore", info.getPornScore());
               if (StringUtils2.isEmpty(info.getCoverUrl())) {
                  his.put("coverUrl", "https://images.example/novel/bookshelf_cover_default.png");
               } else {
                  his.put("coverUrl", info.getCoverUrl());
               }
               his.put("date", info.getDate());
               his.put("lastReadChapterName", decodeUrlText(info.getReadableChapterName()));
               his.put("deepLink", buildDeepLink(info.getBookId(), info.getSourceBookId(),
                       info.getType(), info.getReadType()));
               his.put("openAudio", info.getReadType() == 1);
               his.put("localBookType", BookTypeResolver.resolve(info.getType(), info.getReadType()));
               his.put("localOriginalType", info.getType());
               his.put("localOriginalReadType", info.getReadType());
               // Cloud-drive status comes from the entry's source string here, while the shelf
               // list asks the ShelfItem directly.
               his.put("isCloudDriveBook", TextUtils.equals(info.getSource(), "cloud_alvania"));
               // The same lazy creation as in sendBooksOnShelf, repeated for each entry. After the
               // first entry, peekInstance returns the stored manager and the lock is skipped.
               BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
               if (facadeManager == null) {
                  synchronized (BookShelfFacadeManager.getLock()) {
                     facadeManager = BookShelfFacadeManager.peekInstance();
                     if (facadeManager == null) {
                        facadeManager = new BookShelfFacadeManager(null);
                        BookShelfFacadeManager.setInstance(facadeManager);
                     }
                  }
               }
               DelegatingBookShelfFacade facade = facadeManager.getFacade();
               ShelfBookIdentifier.Builder identifierBuilder = new ShelfBookIdentifier.Builder();
               identifierBuilder.setBookId(info.getBookId());
               // Looks the entry's book up on the shelf by id alone. When a shelf copy exists, it
               // supplies isUpdate and the bind source for webNovelId.
               ShelfItem shelfItem = (ShelfItem) facade.getBook(identifierBuilder.build());
               if (shelfItem != null) {
                  his.put("isUpdate", shelfItem.getIsUpdate());
               } else {
                  his.put("isUpdate", info.isUpdate());
               }
               if (info.getType() == 2) {
                  if (shelfItem != null) {
                     // webNovelId is only set for books that are also on the shelf.
                     his.put("webNovelId", ShelfItem.getWebNovelId(shelfItem.getBindSource()));
                  }
                  // History uses its own order: the history entry first, then the cached
                  // QuavaNex, then the shelf item. This is the reverse of the shelf listing.
                  String catalogUrl = info.getCatalogUrl();
                  // A non-empty catalog URL on the history entry is used as is, with no fallback
                  // and no debug event.
                  if (TextUtils.isEmpty(catalogUrl)) {
                     QuavaNex quavaNexInfo = QuavaNexManager.getInstance().getBookForUser(info.getBookId());
                     if (quavaNexInfo != null) {
                        catalogUrl = quavaNexInfo.getCatalogUrl();
                     }
                     if (TextUtils.isEmpty(catalogUrl) && shelfItem != null) {
                        catalogUrl = shelfItem.getCatalogUrl();
                     }
                     if (TextUtils.isEmpty(catalogUrl)) {
                        HashMap<String, String>  params = new HashMap<>();
                        params.put("from", "history");
                        params.put("bookId", info.getBookId());
                        params.put("bookName", info.getBookName());
                        params.put("bindSource", shelfItem != null ? shelfItem.getBindSource() : "[NotInShelf]");
                        // quavaNexInfo is only reported when missing; otherwise the key is absent.
                        if (quavaNexInfo == null) {
                           params.put("quavaNexInfo", "not_exist");
                        }
                        ServiceLocator.get(EventService.class).trackEvent("page_virtual_debug", "page_virtual_debug",
                                "web_novel_catalog_url_empty",
                                params);
                     }
                  }
                  his.put("catalogUrl", catalogUrl);
               }
               // As in the shelf list, an entry without a book id is still added, after its
               // declared NovelReadHistoryInfo fields are sent by reflection as a debug event.
               if (TextUtils.isEmpty(info.getBookId())) {
                  HashMap<String, String>  params = new HashMap<>();
                  params.put("from", "history");
                  Field[] shelfItemFields = NovelReadHistoryInfo.class.getDeclaredFields();
                  for (Field field : shelfItemFields) {
                     field.setAccessible(true);
                     try {
                        Object o = field.get(info);
                        params.put("NovelReadHistoryInfo_" + field.getName(), String.valueOf(o));
                     } catch (IllegalAccessException e) {
                     }
                  }
                  ServiceLocator.get(EventService.class).trackEvent("page_virtual_debug", "page_virtual_debug",
                          "novel_book_id_empty",
                          params);
               }
            } catch (JSONException e) {
               // A JSONException drops only this entry, so a partly built object is never added.
               continue;
            }

            jsonArray.put(his);
         }
      }
      final ActionCallback cb = callback;
      final JSONArray hisArr = jsonArray;
      // Delivery goes through JsonArrayNotifierCopy on the main thread, with the finished array.
      ThreadManager.postOnMain(new JsonArrayNotifierCopy(cb, hisArr));
   }

   /**
    * Decodes percent-escaped chapter names for display and returns null for a null or empty input.
    * For example, "a%20b+c%" becomes "a%20b%2Bc%25" and then decodes to "a b+c%".
    */
   private static String decodeUrlText(String js) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "15")) {
         return (String) surgeon.surgeon$dispatch("15", new Object[]{js});
      }

      String str = null;
      if (!StringUtils2.isEmpty(js)) {
         // escape stray '%' and '+' so they survive URL decoding
         String prepare = js.replaceAll("%(?![0-9a-fA-F]{2})", "%25")
                 .replaceAll("\\+", "%2B");
         // If decoding fails with UnsupportedEncodingException, the escaped text from the
         // replacements is returned, not the original. Without those replacements, URLDecoder
         // would turn '+' into a space and would throw IllegalArgumentException on a '%' not
         // followed by two hex digits, which this catch does not handle.
         str = prepare;
         try {
            str = URLDecoder.decode(prepare, "UTF-8");
         } catch (UnsupportedEncodingException e) {}
      }

      return str;
   }

   /**
    * Builds the link that a shelf or history entry opens. Read type 1 goes to the audio book link;
    * every other read type opens the reader through an open_novel native URL.
    */
   private static String buildDeepLink(String bookId, String sourceBookId, int bookType, int readType) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "16")) {
         return (String) surgeon.surgeon$dispatch("16", new Object[]{bookId, sourceBookId, bookType, readType});
      }

      if (readType == 1) {
         return AudioBookLauncher.buildAudioBookLink(bookId, sourceBookId, bookType);
      } else {
         HashMap<String, Object> params = new HashMap<String, Object>();
         params.put("book_id", bookId);
         params.put("sqBookId", sourceBookId);
         // type is sent as a string, while read_type stays an int in the parameter map.
         params.put("type", String.valueOf(bookType));
         params.put("read_type", readType);
         DeeplinkRouter router = (DeeplinkRouter) DeeplinkRouter.getInstance();
         return router.buildNativeUrl("novel", "open_novel", params);
      }
   }

   /**
    * Takes "rid" from the page's JSON and stores it as the book source for read-time statistics.
    * Empty params, malformed JSON or an empty rid change nothing.
    */
   private static void addBookRid(String params) {
      ISurgeon surgeon = $surgeonFlag;
      if (InstrumentAPI.support(surgeon, "13")) {
         surgeon.surgeon$dispatch("13", new Object[]{params});
         return;
      }

      if (!TextUtils.isEmpty(params)) {
         try {
            String rid = new JSONObject(params).optString("rid");
            if (!TextUtils.isEmpty(rid)) {
               Logger2.info("NovelFrameworkInit", "handleAddBookRid", "rid: " + rid);
               NovelReadTimeUTHelper.getInstance().setBookSource(rid);
            }
         } catch (JSONException e) {
         }
      }
   }
}

/*
 * Runs a one-shot startup sequence. It registers and loads one config key, and warms image, Lottie
 * and text caches. It also sets the emoji size config, the default book covers and the reader
 * theme list. When debug is enabled, it installs a JSON interceptor on ConfigCenter. That
 * interceptor sends each config payload as a signed, gzipped, cached NetRequest and returns the
 * response body, unwrapping a top-level data object.
 */
package app.operation.config;

import android.content.Context;
import android.text.TextUtils;

import com.airbnb.lottie.g_2;
import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.NetRequest;
import com.norveza.novel.platform.reader.DalmeRiaConfig;
import com.norveza.platform.config.ConfigManager2;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.operation.core.OperaException;
import com.norveza.platform.widgets.emoji.EmojiManager;
import com.norveza.platform.widgets.emoji.SizeConfig;

import apiurl.UrlBuilder;

import novelcommon.SkinBridge;

import readertheme.ReaderTheme;

import java.io.IOException;

import platformenv.PlatformEnv;

import account.UserService;

import locator.ServiceLocator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import animation.LottieLoader;

import configcenter.ConfigCenter;

import requesthandler.JsonRequestHandler;

import netrequest.RequestFactory;

import preload.PreloadHelper;

import appcontext.AppContextHolder;

public class OperationInitializer {

    /**
     * Takes no arguments and returns nothing; every step is a side effect on singletons or static
     * config, so calling it twice repeats every step.
     */
    public static void init() {
        // 预拉取配置
        ConfigManager2.getInstance().setKeys(new String[]{UrlBuilder.build("/kkan/render/load/resource/appConfig")});
        // Loads configuration only after the resource path, passed through UrlBuilder.build, has
        // been set as the single key.
        ConfigManager2.getInstance().loadConfig();

        // 预加载图片
        String audioPlayIconUrl = "https://image.example/s/uae/g/62/novel/img_post_collect_first_time2.png";
        PreloadHelper.preloadImage(audioPlayIconUrl);

        String audioCollectIconUrl = "https://image.example/s/uae/g/62/novel/img_post_collect_first_time2.png";
        PreloadHelper.preloadCollectImage(audioCollectIconUrl);

        String tipsUrl = "https://image.example/s/uae/g/62/novel/novel_publish_post_section_tips2.png";
        PreloadHelper.preloadTipsImage(tipsUrl);

        Context context = AppContextHolder.getAppContext();
        int lottieInit = g_2.b;
        // Three Lottie animations are loaded from remote JSON; the first uses the context captured
        // above, and the other two fetch the app context again.
        LottieLoader.load(context, "https://image.example/s/uae/g/62/novel/praise_beat4.json");
        LottieLoader.load(AppContextHolder.getAppContext(), "https://image.example/s/uae/g/62/novel/praise_scatter2.json");
        LottieLoader.load(AppContextHolder.getAppContext(), "https://image.example/s/uae/g/62/novel/book_comment_guide_lottie1.json");

        // 预加载文字
        String addTag1 = SkinBridge.wrap(AppContextHolder.getAppContext()).getString(R.string.feed_publish_view);
        // The text is resolved through SkinBridge.wrap of the app context rather than the plain
        // context.
        PreloadHelper.preloadText(addTag1);

        // 初始化emoji尺寸配置
        SizeConfig config = new SizeConfig();
        DensityUtils.dpToPx(PlatformEnv.getAppContext(), 30.0F);
        // SizeConfig receives 30dp converted to pixels for the current screen density, e.g. 90px
        // where the density is 3.
        config.setValue(DensityUtils.dpToPx(PlatformEnv.getAppContext(), 30.0F));
        DensityUtils.dpToPx(PlatformEnv.getAppContext(), 16.0F);
        DensityUtils.dpToPx(PlatformEnv.getAppContext(), 16.0F);
        EmojiManager.getInstance().setConfig(config);

        // 默认封面
        DalmeRiaConfig.setBookCoverUrl("https://image.example/s/uae/g/62/novel/bookshelf_cover_default.png");
        // A remote URL and a bundled asset path are both registered for the default book cover.
        DalmeRiaConfig.setDefaultCoverPath("pretreatment/theme/default/drawable/novel/novel_book_cover_default.png");

        // 主题列表
        ReaderTheme theme1 = new ReaderTheme();
        theme1.setName("reader_1");
        theme1.setBackgroundColor(0xcceeeeee);

        ReaderTheme theme2 = new ReaderTheme();
        theme2.setName("reader_2");
        theme2.setBackgroundColor(0xcce7d5b9);

        ReaderTheme theme3 = new ReaderTheme();
        theme3.setName("reader_3");
        theme3.setBackgroundColor(0xcccde3c8);

        ReaderTheme theme4 = new ReaderTheme();
        theme4.setName("reader_4");
        theme4.setBackgroundColor(0xff000000);

        ReaderTheme theme5 = new ReaderTheme();
        theme5.setName("reader_5");
        theme5.setBackgroundColor(0xccd9b87e);

        ReaderTheme theme6 = new ReaderTheme();
        theme6.setName("reader_6");
        theme6.setBackgroundColor(0xcce5c9cb);

        ReaderTheme theme7 = new ReaderTheme();
        theme7.setName("reader_7");
        theme7.setBackgroundColor(0xb31f2020);

        // The array order, not the name suffix, sets the theme sequence: reader_5 sits third, and
        // reader_4, which is also the default, comes last.
        DalmeRiaConfig.setThemes(new ReaderTheme[]{theme1, theme2, theme5, theme3, theme6, theme7, theme4});
        DalmeRiaConfig.setDefaultTheme(theme4);

        // 使用自定义的请求处理器
        if (PlatformEnv.debugEnabled) {
            ConfigCenter.instance.setInterceptor(new JsonRequestHandler() {
                @Override
                public @NotNull
                JSONObject handle(@NotNull JSONObject object) throws IOException {
                    // Each intercepted object is forwarded with ConfigCenter's parameter names as
                    // read at call time, not at install time.
                    return requestWithParams(object, ConfigCenter.instance.getParamNames());
                }

                @Override
                public @NotNull
                JSONObject requestWithParams(@NotNull JSONObject object, @NotNull String[] paramNames) throws IOException {
                    try {
                        NetRequest request = RequestFactory.create(paramNames);
                        // The user id comes from the UserService in ServiceLocator at request
                        // time; the timestamp is in whole seconds, e.g. 1234567 ms becomes "1234".
                        request.addParam("userId", ServiceLocator.get(UserService.class).getUserId());
                        request.addParam("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                        // The whole incoming JSON object is serialized into the single params
                        // value.
                        request.addParam("params", object.toString());
                        request.setMethod(1);
                        request.setUseCache(true);
                        request.setSign(true);
                        request.setGzip(true);
                        // The request is executed with Object.class, and only the raw origin JSON
                        // text is used afterward.
                        HttpResult result = request.execute(Object.class);
                        String jsonStr = result.getOriginJson();
                        // An empty or null body becomes an OperaException carrying the result,
                        // which the catch below wraps into an IOException unless it already is
                        // one.
                        if (TextUtils.isEmpty(jsonStr)) {
                            throw new OperaException(result, new NullPointerException("jsonStr == null!"));
                        }
                        JSONObject response = new JSONObject(jsonStr);
                        // When a data key exists, its object replaces the response. If data is not
                        // a JSON object, optJSONObject yields null and the check below throws.
                        // E.g. {"data":{"a":1}} returns {"a":1}, while {"code":0} is returned as
                        // is.
                        if (response.has("data")) {
                            // unwrap the "data" field
                            response = response.optJSONObject("data");
                        }
                        if (response == null) {
                            throw new OperaException(result, new NullPointerException("response == null!"));
                        }
                        return response;
                    } catch (Exception e) {
                        if (e instanceof IOException) {
                            throw (IOException) e;
                        } else {
                            throw new IOException(e);
                        }
                    }
                }
            });
        }
    }
}

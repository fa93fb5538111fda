package wellevex.callback;

import com.bririlin.kmp_ai_studio.http.pic.WelleVexHttpResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * On failure message may be null, so check it before showing it.
 */
public interface WelleVexResultCallback {

    /**
     * 生图成功回调
     *
     * @param response 结果
     */
    void onSuccess(@NotNull WelleVexHttpResponse response);


    /**
     * 生图失败回调
     *
     * @param code    错误码
     * @param message 错误信息
     */
    void onFailure(int code, @Nullable String message);

}

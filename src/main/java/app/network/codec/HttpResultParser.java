package app.network.codec;

import com.norveza.controller.network.data.HttpResult;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Turns raw response bytes into an HttpResult of typeInfo. The header map carries the response
 * headers.
 */
public abstract class HttpResultParser {

    /**
     * 解析HttpResult
     *
     * @param bytes    网络请求的原数据
     * @param typeInfo type
     * @param header   rsp Header
     * @param <T>      泛型
     * @return 解析出来的对象
     */
    public abstract <T> HttpResult<T> parse(byte[] bytes,
                                            Type typeInfo,
                                            HashMap<String, String> header);
}

package app.network.codec;

import androidx.annotation.Nullable;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Returns the parsed object itself, not an HttpResult wrapper. The string argument may be null.
 */
public abstract class ObjectResultParser {

    /**
     * 解析HttpResult
     *
     * @param string   网络请求的原数据
     * @param typeInfo type
     * @param header   rsp Header
     * @param <T>      泛型
     * @return 解析出来的对象
     */
    public abstract <T> T parse(@Nullable String string,
                                Type typeInfo,
                                HashMap<String, String> header);
}

package app.network.codec;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Extends ObjectResultParser, so subclasses also parse the processed string into objects.
 */
public abstract class StringBodyProcessor extends ObjectResultParser {

    /**
     * 处理网络请求的原数据
     *
     * @param res    网络请求的原数据
     * @param header Rsp的字段信息
     * @return 返回string
     */
    public abstract String processString(@Nullable String res, HashMap<String, String> header);
}

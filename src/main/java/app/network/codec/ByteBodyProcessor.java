package app.network.codec;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Subclasses rework raw response bytes and also parse them through HttpResultParser.parse.
 */
public abstract class ByteBodyProcessor extends HttpResultParser {

    /**
     * 处理网络请求的原数据
     *
     * @param res    网络请求的原数据
     * @param header Rsp Header
     * @return 返回bytes
     */
    public abstract byte[] processBody(@Nullable byte[] res, HashMap<String, String> header);
}

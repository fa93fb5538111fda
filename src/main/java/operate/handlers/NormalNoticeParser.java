/*
 * Maps the response onto a QuarkNormalNoticeBean with fastjson by round-tripping it through its
 * text form. Any parse exception is swallowed, and the handler returns null instead.
 */
package operate.handlers;

import com.alibaba.fastjson.JSON;
import com.uc.application.novel.operate.QuarkNormalNoticeBean;

import app.operation.ResponseParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class NormalNoticeParser implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NotNull JSONObject json) {
        QuarkNormalNoticeBean bean = null;
        try {
            String content = json.toString();
            bean = JSON.parseObject(content, QuarkNormalNoticeBean.class);
        } catch (Exception e) {
        }
        return bean;
    }
}

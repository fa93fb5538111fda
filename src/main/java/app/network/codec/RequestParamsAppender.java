/*
 * Base for code that adds entries into the header map passed to appendParams.
 */
package app.network.codec;

import java.util.HashMap;

public abstract class RequestParamsAppender {

    /**
     * 添加Header
     *
     * @param header 待添加的Header
     */
    public abstract void appendParams(HashMap<String, String> header);
}

package parser;

import com.alibaba.fastjson.JSON;

/**
 * The JSON parsing service looked up through locator.ServiceLocator: JSON text to an object of
 * the given class. {@link FastJson} is the implementation to register.
 */
public interface JsonParser {

    /** The object read from the text, or null when the text is empty or not fit for the class. */
    <T> T fromJson(String json, Class<T> type);

    /** The object written as JSON text. */
    String toJson(Object object);

    /** Parses with fastjson. */
    final class FastJson implements JsonParser {
        @Override
        public <T> T fromJson(String json, Class<T> type) {
            if (json == null || json.isEmpty()) {
                return null;
            }
            try {
                return JSON.parseObject(json, type);
            } catch (RuntimeException e) {
                return null;
            }
        }

        @Override
        public String toJson(Object object) {
            return JSON.toJSONString(object);
        }
    }
}

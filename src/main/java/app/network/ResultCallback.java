/*
 * Base class for HTTP result callbacks. Subclasses receive either an HttpResult of their type
 * argument or an HttpException. getResultType recovers that type argument at run time by
 * reflecting on the subclass's generic superclass.
 */
package app.network;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {

    /**
     * 获取回调结果的实际类型
     */
    public final Type getResultType() {
        // 获取模版父类的泛型对象
        // ResultCallback<Content> --> ParameterizedType[Content]
        // ResultCallback<List<NewsItem>> --> ParameterizedType[List<NewsItem>]
        ParameterizedType superType = (ParameterizedType) getClass().getGenericSuperclass();

        // 获取模版的泛型参数
        // ResultCallback<Content> --> ParameterizedType[Content] --> Type[Content]
        // ResultCallback<List<NewsItem>> --> ParameterizedType[List<NewsItem>] --> Type[List<NewsItem>]
        Type[] types = superType.getActualTypeArguments();

        // 默认匹配第一个泛型参数
        Type type = types[0];

        // 如果取名不规范，但是多个泛型参数，这里还是第一个参数
        if (types.length > 1) {

            // 需要考虑集合等其他泛型类型
            if (!(type instanceof ParameterizedType)) {
                throw new IllegalStateException("没有填写泛型参数");
            }

            //获取集合泛型参数的实际类型
            type = ((ParameterizedType) type).getActualTypeArguments()[0];
        }

        return type;
    }

    /**
     * 请求成功响应处理
     *
     * @param result 返回结果
     */
    public abstract void onSuccess(@NonNull HttpResult<T> result);

    /**
     * 请求失败响应处理
     *
     * @param exception 异常信息
     */
    public abstract void onFailure(@NonNull HttpException exception);

}

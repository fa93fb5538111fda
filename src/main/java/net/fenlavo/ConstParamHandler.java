/*
 * Turns each ConstParam entry of the form key=value into a ParamInfo with no encryption, the
 * trimmed value already set and body taken from the annotation's post flag, then puts it into the
 * shared params map under its key. The values are fixed when defaults are collected, so call
 * arguments never change them.
 */
package net.fenlavo;

import com.uc.application.novel.netcore.annotations.ConstParam;
import com.uc.application.novel.netcore.core.Encrypt;

import codec.ParamCodec;
import netbase.ParamInfo;

import java.lang.annotation.Annotation;
import java.util.Map;

/**
 * 常量参数注解处理器。
 * <p>处理 {@link ConstParam} 注解，将固定值参数添加到参数 Map 中。</p>
 * <p>常量参数的值直接在注解中定义，格式为 "key=value"。</p>
 */
public class ConstParamHandler implements ParamCodec {

    @Override
    public Class getAnnotationType() {
        return ConstParam.class;
    }

    @Override
    public void collectDefaults(Annotation annotation, Map params) {
        ConstParam anno = (ConstParam) annotation;
        // 解析常量参数值，格式为 "key=value"
        String[] values = anno.value();
        if (values.length > 0) {
            for (int i = 0; i < values.length; i++) {
                // split cuts at every '=', so "a=b=c" keeps only "b" as the value, while "a" or
                // "a=" yields a single part and is skipped.
                String[] parts = values[i].split("=");
                if (parts.length >= 2) {
                    String key = parts[0].trim();
                    String value = parts[1].trim();
                    ParamInfo inf = new ParamInfo(key, Encrypt.NONE);
                    inf.body = anno.post();
                    inf.setValue(value);
                    // A repeated key replaces the earlier entry, so the last one in the array
                    // wins.
                    params.put(key, inf);
                }
            }
        }
    }

    /**
     * Constant values are fixed in collectDefaults; applyArg leaves params unchanged.
     */
    @Override
    public void applyArg(Annotation annotation, Object value, Map params) {
        ConstParam anno = (ConstParam) annotation;
    }
}

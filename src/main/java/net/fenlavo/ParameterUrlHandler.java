package net.fenlavo;

import com.uc.application.novel.netcore.annotations.ParameterUrl;

import netbase.ParamInfo;
import codec.MethodCodec;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParameterUrlHandler implements MethodCodec {

    private String template;
    private String url;
    /**
     * Holds placeholder names in template order, duplicates included. It is never cleared, so
     * prepare must run only once per instance.
     */
    private final List<String> keys = new LinkedList<String>();
    /**
     * Matches "{{name}}" where name is word characters only. Group 1 is the bare name.
     */
    private final Pattern pattern = Pattern.compile("\\{\\{(\\w+?)\\}\\}");

    @Override
    public Class getAnnotationType() {
        return ParameterUrl.class;
    }

    @Override
    public void prepare(Annotation annotation, Map args) {
        ParameterUrl anno = (ParameterUrl) annotation;
        this.template = anno.value();
        if (this.template != null && this.template.length() > 0) {
            url = this.template;
            Matcher matcher = pattern.matcher(this.template);
            while (matcher.find()) {
                String key = matcher.group(1);
                if (key != null && key.length() > 0) {
                    keys.add(key);
                }
            }
            for (String key: keys) {
                // Example: "/a/{{id}}/b/{{page}}" becomes "/a/%s/b/%s" with keys [id, page]. A
                // repeated name is replaced at every occurrence on the first pass, so its %s count
                // still matches its key count. Any other '%' in the template would be read by
                // String.format.
                key = "{{" + key + "}}";
                template = template.replace(key, "%s");
            }
        }
    }

    @Override
    public boolean handle(Annotation annotation, Map params) {
        ParameterUrl anno = (ParameterUrl) annotation;
        // Reset on every call so the result never builds on a previous URL. On an early false
        // return, getResolvedUrl still gives the template with its %s slots.
        url = template;
        List<Object> values = new ArrayList();
        for (String key: keys) {
            ParamInfo inf = (ParamInfo) params.get(key);
            // A placeholder with no matching param is filled with an empty string instead of
            // failing.
            if (inf == null) {
                values.add("");// 无对应参数则填空
            } else {
                // A param that is present but missing aborts the URL build.
                if (inf.isMissing())
                    return false;

                values.add(inf.getValue());
            }
        }
        if (keys.size() > 0) {
            url = String.format(template, values.toArray());
        }
        return true;
    }

    public String getResolvedUrl() {
        return url;
    }

}

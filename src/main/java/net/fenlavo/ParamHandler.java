package net.fenlavo;

import com.uc.application.novel.netcore.annotations.Param;

import netbase.ParamAnnotationHandler;
import netbase.ParamInfo;

import java.lang.annotation.Annotation;
import java.util.Map;

public class ParamHandler implements ParamAnnotationHandler  {

    @Override
    public Class getAnnotationClass() {
        return Param.class;
    }

    @Override
    public void handle(Annotation annotation, Map params) {

        Param anno = (Param) annotation;
        // The entry is keyed by the annotation value, and update looks it up under the same name.
        ParamInfo inf = new ParamInfo(anno.value(), anno.encrypt());
        inf.defaultValue = anno.def();
        inf.post = anno.post();
        inf.signOrder = anno.sign();
        inf.notEq = anno.notEq();
        inf.range = anno.range();
        inf.ignore = anno.ignore();
        inf.index = anno.index();
        params.put(anno.value(), inf);
    }

    @Override
    public void update(Annotation annotation, Object value, Map params) {

        Param anno = (Param) annotation;
        ParamInfo inf = (ParamInfo) params.get(anno.value());
        if (inf != null) {
            inf.setValue(value);
            // Entries whose isKeep() is false are removed after their value is set, so later
            // readers of params no longer see them.
            if (!inf.isKeep()) {
                params.remove(anno.value());
            }
        }
    }
}

/*
 * Maps a Param annotation onto a ParamInfo entry in the shared params map. collectDefaults copies
 * the name, encryption, default, body flag, sign order, notEq, range, ignore and index from the
 * annotation. applyArg later sets the call argument on that same entry. collectDefaults must run
 * first, because applyArg does nothing when no entry is found.
 */
package net.fenlavo;

import com.uc.application.novel.netcore.annotations.Param;

import codec.ParamCodec;
import netbase.ParamInfo;

import java.lang.annotation.Annotation;
import java.util.Map;

public class ParamHandler implements ParamCodec  {

    @Override
    public Class getAnnotationType() {
        return Param.class;
    }

    @Override
    public void collectDefaults(Annotation annotation, Map params) {

        Param anno = (Param) annotation;
        // The entry is keyed by the annotation value, and applyArg looks it up under the same name.
        ParamInfo inf = new ParamInfo(anno.value(), anno.encrypt());
        inf.defaultValue = anno.def();
        inf.body = anno.post();
        inf.signOrder = anno.sign();
        inf.notEq = anno.notEq();
        inf.range = anno.range();
        inf.ignore = anno.ignore();
        inf.index = anno.index();
        params.put(anno.value(), inf);
    }

    @Override
    public void applyArg(Annotation annotation, Object value, Map params) {

        Param anno = (Param) annotation;
        ParamInfo inf = (ParamInfo) params.get(anno.value());
        if (inf != null) {
            inf.setValue(value);
            // An entry whose isKeep is false is removed from the map once its value is set, so the
            // map no longer holds it afterwards.
            if (!inf.isKeep()) {
                params.remove(anno.value());
            }
        }
    }
}

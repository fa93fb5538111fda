/*
 * Turns a raw classifier result map into ClassifyModel entries for the requested keys, in the
 * order given by outputCls. The entries can then be sorted with ProbabilityComparator.
 */
package com.alrivik.feature.study.main.detector.classify;

import android.text.TextUtils;

import comparators.ProbabilityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ClassifyResultParser {

    /**
     * A null map gives an empty list. Absent keys are skipped, and each value is read as a list
     * whose element 1 is a Double probability.
     */
    public static List<ClassifyModel> parseResults(List<String> outputCls, Map<String, Object> result) {
        ArrayList<ClassifyModel> classifyModels = new ArrayList<>();
        if (null == result) {
            return classifyModels;
        }
        for (String cls : outputCls) {
            if (result.get(cls) == null) {
                continue;
            }
            List<Object> scores = (List<Object>) result.get(cls);
            // For certificate_cls, element 0 names the certificate kind; unknown is dropped, and
            // any other kind becomes the subtype.
            if (TextUtils.equals(ClassifyModel.MainType.CERTIFICATE_CLS, cls)) {
                String certType = (String) scores.get(0);
                if (TextUtils.equals(certType, "unknown")) {
                    continue;
                }
                ClassifyModel classifyModel = new ClassifyModel(cls, (Double) scores.get(1));
                classifyModel.setSubType(certType);
                classifyModels.add(classifyModel);
            } else {
                // Other keys count only when the Integer flag in element 0 is non-null and
                // non-zero. For example, has_table mapped to [1, 0.92] yields a model with
                // probability 0.92, while [0, 0.4] yields none.
                Integer flag = (Integer) scores.get(0);
                if (flag != null && flag != 0) {
                    classifyModels.add(new ClassifyModel(cls, (Double) scores.get(1)));
                }
            }
        }
        return classifyModels;
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    public static List<ClassifyModel> sortByProbability(List<ClassifyModel> classifyModels) {
        Collections.sort(classifyModels, new ProbabilityComparator());
        return classifyModels;
    }
}

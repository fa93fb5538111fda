package comparators;

import com.alrivik.feature.study.main.detector.classify.ClassifyModel;

import java.util.Comparator;

/**
 * Orders classify models by probability, highest first, so the most probable model comes first.
 */
public class ProbabilityComparator implements Comparator<ClassifyModel> {

    @Override
    public int compare(ClassifyModel a, ClassifyModel b) {
        return Double.compare(b.getProbability(), a.getProbability());
    }
}

package classifytask;

/**
 * Builds the request for the subject of a page classified as study material (read by SubjectResultNode) from the (cache key, local path) pair of SmartDetectNode, as
 * RequestParamNode builds the classification request.
 */
public class SubjectParamNode extends RequestParamNode {

    public SubjectParamNode(String name) {
        super(name, "subject", "doc_subject_classify");
    }
}

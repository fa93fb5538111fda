/*
 * Records how the indices of each dex section (types, strings, call sites, fields, protos,
 * methods, method handles, debug info, annotations, annotation sets, set refs and directories,
 * class defs, encoded arrays, code and sequences) change, and answers lookups through the IdMapper
 * overrides. Each section owns a SparseIntMap of explicit old-to-new pairs, filled by the add
 * methods, and a SparseBoolArray filled by the mark methods. A lookup consults the pair map first
 * and then the removed set; if neither applies, it hands back the old index. Pairs and markers
 * should therefore be recorded before lookups start.
 */
package app.dex.remap;

import com.tencent.tinker.android.utils.SparseBoolArray;

import app.dex.util.SparseIntMap;

public class IdMappingTable extends IdMapper {
    /**
     * Explicit old-to-new pairs for one section, keyed by the old index. A hit here wins over
     * anything in the matching removed set.
     */
    private final SparseIntMap typeIndexMap;
    private final SparseIntMap stringIndexMap;
    private final SparseIntMap callSiteIndexMap;
    private final SparseIntMap fieldIndexMap;
    private final SparseIntMap protoIndexMap;
    private final SparseIntMap methodIndexMap;
    public final SparseIntMap methodHandleIndexMap;
    private final SparseIntMap debugInfoIndexMap;
    private final SparseIntMap annotationIndexMap;
    private final SparseIntMap annotationSetIndexMap;
    private final SparseIntMap annotationSetRefIndexMap;
    private final SparseIntMap annotationDirIndexMap;
    private final SparseIntMap classDefIndexMap;
    private final SparseIntMap encodedArrayIndexMap;
    private final SparseIntMap codeIndexMap;
    private final SparseIntMap sequenceIndexMap;
    /**
     * Removed markers for one section. They are consulted only when the old index has no entry in
     * the matching pair map.
     */
    private final SparseBoolArray removedTypeIndices;
    private final SparseBoolArray removedStringIndices;
    private final SparseBoolArray removedCallSiteIndices;
    private final SparseBoolArray removedFieldIndices;
    private final SparseBoolArray removedProtoIndices;
    private final SparseBoolArray removedMethodIndices;
    private final SparseBoolArray removedMethodHandleIndices;
    private final SparseBoolArray removedDebugInfoIndices;
    private final SparseBoolArray removedAnnotationIndices;
    private final SparseBoolArray removedAnnotationSetIndices;
    private final SparseBoolArray removedAnnotationSetRefIndices;
    private final SparseBoolArray removedAnnotationDirIndices;
    private final SparseBoolArray removedClassDefIndices;
    private final SparseBoolArray removedEncodedArrayIndices;
    private final SparseBoolArray removedCodeIndices;
    private final SparseBoolArray removedSequenceIndices;

    /**
     * Every table starts empty, so before any add call a lookup depends only on its removed set
     * and its sign test.
     */
    public IdMappingTable() {
        typeIndexMap = new SparseIntMap();
        stringIndexMap = new SparseIntMap();
        callSiteIndexMap = new SparseIntMap();
        fieldIndexMap = new SparseIntMap();
        protoIndexMap = new SparseIntMap();
        methodIndexMap = new SparseIntMap();
        methodHandleIndexMap = new SparseIntMap();
        debugInfoIndexMap = new SparseIntMap();
        annotationIndexMap = new SparseIntMap();
        annotationSetIndexMap = new SparseIntMap();
        annotationSetRefIndexMap = new SparseIntMap();
        annotationDirIndexMap = new SparseIntMap();
        classDefIndexMap = new SparseIntMap();
        encodedArrayIndexMap = new SparseIntMap();
        codeIndexMap = new SparseIntMap();
        sequenceIndexMap = new SparseIntMap();
        removedTypeIndices = new SparseBoolArray();
        removedStringIndices = new SparseBoolArray();
        removedCallSiteIndices = new SparseBoolArray();
        removedFieldIndices = new SparseBoolArray();
        removedProtoIndices = new SparseBoolArray();
        removedMethodIndices = new SparseBoolArray();
        removedMethodHandleIndices = new SparseBoolArray();
        removedDebugInfoIndices = new SparseBoolArray();
        removedAnnotationIndices = new SparseBoolArray();
        removedAnnotationSetIndices = new SparseBoolArray();
        removedAnnotationSetRefIndices = new SparseBoolArray();
        removedAnnotationDirIndices = new SparseBoolArray();
        removedClassDefIndices = new SparseBoolArray();
        removedEncodedArrayIndices = new SparseBoolArray();
        removedCodeIndices = new SparseBoolArray();
        removedSequenceIndices = new SparseBoolArray();
    }

    /**
     * Records that the annotation directory at oldIndex moves to newIndex. From then on
     * mapAnnotationDirIndex returns newIndex for it, whatever the removed set holds.
     */
    public void addAnnotationDirMapping(int oldIndex, int newIndex) {
        annotationDirIndexMap.put(oldIndex, newIndex);
    }

    /**
     * Example: after addMethodMapping(12, 3), mapMethodIndex(12) returns 3 without reaching the
     * removed-set check.
     */
    public void addMethodMapping(int oldIndex, int newIndex) {
        methodIndexMap.put(oldIndex, newIndex);
    }

    public void addEncodedArrayMapping(int oldIndex, int newIndex) {
        encodedArrayIndexMap.put(oldIndex, newIndex);
    }

    public void addSequenceMapping(int oldIndex, int newIndex) {
        sequenceIndexMap.put(oldIndex, newIndex);
    }

    /**
     * Pairs for code items; mapCodeIndex reads them back.
     */
    public void addCodeMapping(int oldIndex, int newIndex) {
        codeIndexMap.put(oldIndex, newIndex);
    }

    public void addFieldMapping(int oldIndex, int newIndex) {
        fieldIndexMap.put(oldIndex, newIndex);
    }

    public void addProtoMapping(int oldIndex, int newIndex) {
        protoIndexMap.put(oldIndex, newIndex);
    }

    public void addCallSiteMapping(int oldIndex, int newIndex) {
        callSiteIndexMap.put(oldIndex, newIndex);
    }

    public void addClassDefMapping(int oldIndex, int newIndex) {
        classDefIndexMap.put(oldIndex, newIndex);
    }

    /**
     * Example: addTypeMapping(5, 2) makes mapTypeIndex(5) return 2.
     */
    public void addTypeMapping(int oldIndex, int newIndex) {
        typeIndexMap.put(oldIndex, newIndex);
    }

    /**
     * Pairs for strings; mapStringIndex reads them back.
     */
    public void addStringMapping(int oldIndex, int newIndex) {
        stringIndexMap.put(oldIndex, newIndex);
    }

    public void addDebugInfoMapping(int oldIndex, int newIndex) {
        debugInfoIndexMap.put(oldIndex, newIndex);
    }

    /**
     * Negative indices are ignored, so the removed set never receives one. This matches the
     * lookups, which return a negative index before looking at the removed set.
     */
    public void markAnnotationRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedAnnotationIndices.d(i, true);
    }

    /**
     * Same negative-index guard as the other mark methods.
     */
    public void markAnnotationSetRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedAnnotationSetIndices.d(i, true);
    }

    public void markAnnotationSetRefRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedAnnotationSetRefIndices.d(i, true);
    }

    public void markAnnotationDirRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedAnnotationDirIndices.d(i, true);
    }

    /**
     * Negative method indices return without touching the removed set.
     */
    public void markMethodRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedMethodIndices.d(i, true);
    }

    public void markEncodedArrayRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedEncodedArrayIndices.d(i, true);
    }

    public void markSequenceRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedSequenceIndices.d(i, true);
    }

    /**
     * Negative code indices return without touching the removed set.
     */
    public void markCodeRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedCodeIndices.d(i, true);
    }

    public void markFieldRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedFieldIndices.d(i, true);
    }

    public void markMethodHandleRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedMethodHandleIndices.d(i, true);
    }

    public void markProtoRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedProtoIndices.d(i, true);
    }

    public void markCallSiteRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedCallSiteIndices.d(i, true);
    }

    public void markClassDefRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedClassDefIndices.d(i, true);
    }

    /**
     * Negative type indices return without touching the removed set.
     */
    public void markTypeRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedTypeIndices.d(i, true);
    }

    /**
     * Negative string indices return without touching the removed set.
     */
    public void markStringRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedStringIndices.d(i, true);
    }

    public void markDebugInfoRemoved(int i) {
        if (i < 0) {
            return;
        }
        removedDebugInfoIndices.d(i, true);
    }

    /**
     * Resolution order is pair map, then sign test, then removed set. With no pair, a negative
     * oldIdx comes back as is. Otherwise c on the removed set decides the result: false returns
     * oldIdx, and true returns -1.
     */
    @Override
    public int mapAnnotationIndex(int oldIdx) {
        SparseIntMap sAndIArray = annotationIndexMap;
        // A position of zero or more is treated as a hit, and the stored new index at that
        // position is returned.
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        // The oldIdx < 0 test short-circuits, so c is never called with a negative index.
        if (oldIdx < 0 || !removedAnnotationIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapAnnotationSetIndex(int oldIdx) {
        SparseIntMap sAndIArray = annotationSetIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedAnnotationSetIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapAnnotationSetRefIndex(int oldIdx) {
        SparseIntMap sAndIArray = annotationSetRefIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedAnnotationSetRefIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapAnnotationDirIndex(int oldIdx) {
        SparseIntMap sAndIArray = annotationDirIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedAnnotationDirIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapMethodIndex(int oldIdx) {
        SparseIntMap sAndIArray = methodIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedMethodIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapEncodedArrayIndex(int oldIdx) {
        SparseIntMap sAndIArray = encodedArrayIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedEncodedArrayIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapSequenceIndex(int oldIdx) {
        SparseIntMap sAndIArray = sequenceIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedSequenceIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapCodeIndex(int oldIdx) {
        SparseIntMap sAndIArray = codeIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedCodeIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapFieldIndex(int oldIdx) {
        SparseIntMap sAndIArray = fieldIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedFieldIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapMethodHandleIndex(int oldIdx) {
        SparseIntMap sAndIArray = methodHandleIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedMethodHandleIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapProtoIndex(int oldIdx) {
        SparseIntMap sAndIArray = protoIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedProtoIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapCallSiteIndex(int oldIdx) {
        SparseIntMap sAndIArray = callSiteIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedCallSiteIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapClassDefIndex(int oldIdx) {
        SparseIntMap sAndIArray = classDefIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedClassDefIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapTypeIndex(int oldIdx) {
        SparseIntMap sAndIArray = typeIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedTypeIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapStringIndex(int oldIdx) {
        SparseIntMap sAndIArray = stringIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedStringIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    @Override
    public int mapDebugInfoIndex(int oldIdx) {
        SparseIntMap sAndIArray = debugInfoIndexMap;
        int pos = sAndIArray.indexOfKey(oldIdx);
        if (pos >= 0) {
            return sAndIArray.valueAt(pos);
        }
        if (oldIdx < 0 || !removedDebugInfoIndices.c(oldIdx)) {
            return oldIdx;
        }
        return -1;
    }

    /**
     * The annotation, annotation-set and set-ref pair maps are filled only through these three
     * methods.
     */
    public void addAnnotationMapping(int oldIdx, int newIdx) {
        annotationIndexMap.put(oldIdx, newIdx);
    }

    public void addAnnotationSetMapping(int oldIdx, int newIdx) {
        annotationSetIndexMap.put(oldIdx, newIdx);
    }

    public void addAnnotationSetRefMapping(int oldIdx, int newIdx) {
        annotationSetRefIndexMap.put(oldIdx, newIdx);
    }
}

/*
 * Holds the crop state of one page: image id, current rotation and crop quad, an output quad, and
 * a snapshot of the rotation and quad it started with. fromEditResult fills it from a page's edit
 * result, the chained setters change it, and isChanged compares the current values with the
 * snapshot. Quads are flat arrays of four x,y corners. Every method first asks $surgeonFlag
 * whether it supports that method's key and, if so, returns what the dispatch returns instead of
 * running the local body.
 */
package com.alrivik.feature.study.edit.crop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;

public class CropParams {
    private static transient ISurgeon $surgeonFlag;
    private String imageId;
    private int rotation;
    private float[] cropQuad;
    private float[] outputQuad;
    private int originalRotation;
    private float[] originalQuad;

    /**
     * Falls back to the quad (0,0),(1,0),(1,1),(0,1) when none is given, so fromEditResult never
     * stores a null quad; a non-null array is returned as it is.
     */
    private static float[] orDefaultQuad(float[] quad) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (float[]) surgeon.surgeon$dispatch("16", new Object[]{quad});
        } else {
            return quad == null ? new float[]{0, 0, 1, 0, 1, 1, 0, 1} : quad;
        }
    }

    /**
     * 从当前编辑结果创建裁剪参数
     */
    public static CropParams fromEditResult(PaperResultPage paperResult) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (CropParams) surgeon.surgeon$dispatch("15", new Object[]{paperResult});
        } else {
            // cropQuad and originalQuad both come from the perspective filter's crop quad, and
            // rotation and originalRotation from the same getRotation call, so a fresh instance
            // reports isChanged false. outputQuad comes from the page state's corners instead.
            // paperResult, its info and its original image must be non-null; a missing filter or
            // page state only yields the default quad.
            PageEditState pageEditState = paperResult.getInfo().getPageData();
            FilterModel filterResult = paperResult.getInfo().getPerspective();

            return new CropParams()
                .setImageId(paperResult.getOriginalImage().getImageId())
                .setCropQuad(orDefaultQuad(filterResult != null ? filterResult.getCropQuad() : null))
                .setOutputQuad(orDefaultQuad(
                    pageEditState != null ? pageEditState.getCorners() : null
                ))
                .setRotation(paperResult.getInfo().getRotation())
                .setOriginalQuad(orDefaultQuad(filterResult != null ? filterResult.getCropQuad() : null))
                .setOriginalRotation(paperResult.getInfo().getRotation());
        }
    }

    public String getImageId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1") ?
            (String) surgeon.surgeon$dispatch("1", new Object[]{this})
            : imageId;
    }

    public float[] getOutputQuad() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "7") ?
            (float[]) surgeon.surgeon$dispatch("7", new Object[]{this})
            : outputQuad;
    }

    public float[] getCropQuad() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "5") ?
            (float[]) surgeon.surgeon$dispatch("5", new Object[]{this})
            : cropQuad;
    }

    /**
     * Returns the current rotation field, not originalRotation.
     */
    public int getRotation2() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "3") ?
            (Integer) surgeon.surgeon$dispatch("3", new Object[]{this})
            : rotation;
    }

    /**
     * Reports an edit when the rotation differs or any of the eight coordinates moved by more than
     * 0.001; for example 0.5 against 0.5008 counts as unchanged, 0.5 against 0.502 as changed.
     * outputQuad and imageId take no part in the comparison.
     */
    public boolean isChanged() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (Boolean) surgeon.surgeon$dispatch("17", new Object[]{this});
        } else {
            if (rotation != originalRotation) {
                return true;
            }
            // A quad of any length other than 8 counts as changed; both arrays must be non-null,
            // which fromEditResult ensures through orDefaultQuad.
            if (cropQuad.length != 8 || originalQuad.length != 8) {
                return true;
            }
            for (int i = 0; i < 8; i++) {
                if (Math.abs(cropQuad[i] - originalQuad[i]) > 0.001f) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each setter stores its value and returns this, which lets fromEditResult build the whole
     * object in one chain.
     */
    public CropParams setOriginalRotation(int originalRotation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (CropParams) surgeon.surgeon$dispatch("12", new Object[]{this, originalRotation});
        } else {
            this.originalRotation = originalRotation;
            return this;
        }
    }

    public CropParams setOriginalQuad(float[] originalQuad) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (CropParams) surgeon.surgeon$dispatch("14", new Object[]{this, originalQuad});
        } else {
            this.originalQuad = originalQuad;
            return this;
        }
    }

    public CropParams setImageId(String imageId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (CropParams) surgeon.surgeon$dispatch("2", new Object[]{this, imageId});
        } else {
            this.imageId = imageId;
            return this;
        }
    }

    public CropParams setOutputQuad(float[] outputQuad) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (CropParams) surgeon.surgeon$dispatch("8", new Object[]{this, outputQuad});
        } else {
            this.outputQuad = outputQuad;
            return this;
        }
    }

    public CropParams setCropQuad(float[] cropQuad) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (CropParams) surgeon.surgeon$dispatch("6", new Object[]{this, cropQuad});
        } else {
            this.cropQuad = cropQuad;
            return this;
        }
    }

    public CropParams setRotation(int rotation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (CropParams) surgeon.surgeon$dispatch("4", new Object[]{this, rotation});
        } else {
            this.rotation = rotation;
            return this;
        }
    }
}

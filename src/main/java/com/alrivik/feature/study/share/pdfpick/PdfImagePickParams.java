/*
 * Mutable settings for one pick session, filled through chained setters that each return this, and
 * read by the window and the statistics task. Every getter and setter first offers the call to the
 * instrument dispatch under its own id and falls back to the field only when that id is not
 * supported; isLocalFile has no check of its own. No field is validated: each setter accepts null,
 * and unset fields read as null or false except imagePaths.
 */
package com.alrivik.feature.study.share.pdfpick;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

public class PdfImagePickParams {
    /**
     * When InstrumentAPI.support reports a method's id, that call goes through surgeon$dispatch
     * with this and any argument, and the result is cast to the method's return type.
     */
    private static transient ISurgeon $surgeonFlag;

    private String fileName;

    private String sourcePath;

    /**
     * Null until it is set or first read; getImagePaths replaces null with an empty list.
     */
    private List<String> imagePaths;

    /**
     * Stays null if never set; the window and ExportReportTask then take their non-IMAGE branches.
     */
    private PdfImagePickType pickType;

    private boolean external;

    private String scene;

    private boolean keepOriginal;

    public String getFileName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return fileName;
    }

    public String getSourcePath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return sourcePath;
    }

    public List<String> getImagePaths() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // The empty list is stored, so repeated calls on an unset object return the same list and
        // items added through it are kept; after setImagePaths(null) the next read creates a new
        // one.
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        return imagePaths;
    }

    public PdfImagePickType getPickType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (PdfImagePickType) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return pickType;
    }

    public String getScene() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (String) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return scene;
    }

    public boolean isExternal() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Boolean) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return external;
    }

    public boolean isKeepOriginal() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Boolean) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return keepOriginal;
    }

    /**
     * Setters return this so calls can be chained, for example new
     * PdfImagePickParams().setFileName(name).setPickType(PdfImagePickType.IMAGE).
     */
    public PdfImagePickParams setFileName(String fileName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (PdfImagePickParams) surgeon.surgeon$dispatch("6", new Object[]{this, fileName});
        }
        this.fileName = fileName;
        return this;
    }

    public PdfImagePickParams setSourcePath(String sourcePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (PdfImagePickParams) surgeon.surgeon$dispatch("8", new Object[]{this, sourcePath});
        }
        this.sourcePath = sourcePath;
        return this;
    }

    public PdfImagePickParams setImagePaths(List<String> imagePaths) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (PdfImagePickParams) surgeon.surgeon$dispatch("4", new Object[]{this, imagePaths});
        }
        // The caller's list object itself is stored, so later changes the caller makes to it show
        // through getImagePaths.
        this.imagePaths = imagePaths;
        return this;
    }

    public PdfImagePickParams setPickType(PdfImagePickType pickType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (PdfImagePickParams) surgeon.surgeon$dispatch("2", new Object[]{this, pickType});
        }
        this.pickType = pickType;
        return this;
    }

    public PdfImagePickParams setExternal(boolean external) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (PdfImagePickParams) surgeon.surgeon$dispatch("10", new Object[]{this, external});
        }
        this.external = external;
        return this;
    }

    public PdfImagePickParams setKeepOriginal(boolean keepOriginal) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (PdfImagePickParams) surgeon.surgeon$dispatch("14", new Object[]{this, keepOriginal});
        }
        this.keepOriginal = keepOriginal;
        return this;
    }

    public PdfImagePickParams setScene(String scene) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (PdfImagePickParams) surgeon.surgeon$dispatch("12", new Object[]{this, scene});
        }
        this.scene = scene;
        return this;
    }

    /**
     * Whether the PDF is a file on this device (a path or file uri) rather than a content or web
     * uri; the picked pages of a PDF that is not are saved locally on export.
     */
    public boolean isLocalFile() {
        String path = getSourcePath();
        return path != null && (path.startsWith("/") || path.startsWith("file:"));
    }
}

/*
 * Builds RequestSignature values that identify one page's image at different edit stages: origin,
 * corrected, rectified, raw, full, result and url. The builders stack on each other. originBuilder
 * sets the page id and an optional origin type, and correctedBuilder adds filter and perspective
 * rect params. rawBuilder extends the corrected builder with the edit's filter type, shape layers
 * and rotation, and fullEvent adds the static key and region layers on top. Each method first
 * offers its call to the static $surgeonFlag hook under its own key, returning the hook's answer
 * when that key is supported.
 */
package imagelog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.EditResultPage;
import com.alrivik.feature.study.edit.result.data.RotationInfo;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.paper.LogicLayer;

import app.edit.config.Layer;
import app.edit.config.RemovalKey;
import app.edit.config.RequestSignature;
import app.edit.config.UploadData;

import java.util.Iterator;

public class ImageEventBuilder {
    /**
     * One static hook shared by all methods; each method checks it under a different key.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Signature for the perspective-corrected image: origin params plus filter=correct and a rect
     * param.
     */
    public static RequestSignature correctedEvent(EditResultPage edit) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (RequestSignature) iSurgeon.surgeon$dispatch("1", new Object[]{edit});
        }
        return correctedBuilder(edit).build();
    }

    private static RequestSignature.SignatureBuilder correctedBuilder(@NonNull EditResultPage edit) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (RequestSignature.SignatureBuilder) iSurgeon.surgeon$dispatch("3", new Object[]{edit});
        }
        // The origin type comes from the page's crop info, so getCropInfo() returning null would
        // throw NullPointerException here.
        RequestSignature.SignatureBuilder originBuilder = originBuilder(edit.getPageId(), edit.getCropInfo().getType());
        originBuilder.putParam("filter", "correct");
        FilterModel perspective = edit.getPerspective();
        // With points, rect is the rect type, "_" and the formatted points. For example, a type
        // printing as 2 with points {0.0, 1.5} gives "2_0.0,1.5,". Without points rect is the type
        // alone, and with no perspective rect is put as null.
        if (perspective != null && perspective.hasPoints()) {
            originBuilder.putParam("rect", perspective.getRectType() + "_" + formatRect(perspective.getPoints()));
        } else if (perspective != null) {
            originBuilder.putParam("rect", String.valueOf(perspective.getRectType()));
        } else {
            originBuilder.putParam("rect", null);
        }
        return originBuilder;
    }

    /**
     * Like plainOriginEvent but always adds origin_compress=1. The origin step is written inline
     * under hook key 8, so changes to originBuilder do not reach this path.
     */
    public static RequestSignature originEvent(String pageId, @Nullable OriginImageType originImageType) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            return (RequestSignature) iSurgeon.surgeon$dispatch("6", new Object[]{pageId, originImageType});
        }
        // The builder step has its own patch hook
        ISurgeon builderSurgeon = $surgeonFlag;
        RequestSignature.SignatureBuilder signatureBuilder;
        if (InstrumentAPI.support(builderSurgeon, "8")) {
            signatureBuilder = (RequestSignature.SignatureBuilder) builderSurgeon.surgeon$dispatch("8", new Object[]{pageId, originImageType});
        } else {
            signatureBuilder = new RequestSignature.SignatureBuilder(pageId);
            // A null or DEFAULT origin type adds no origin param, leaving only the page id and the
            // compress flag.
            if (!(originImageType == null || originImageType == OriginImageType.DEFAULT)) {
                signatureBuilder.putParam("origin", String.valueOf(originImageType));
            }
            signatureBuilder.putParam("origin_compress", "1");
        }
        return signatureBuilder.build();
    }

    /**
     * Signature holding the page id and, for a non-default origin type, the origin param.
     */
    public static RequestSignature plainOriginEvent(String pageId, @Nullable OriginImageType originImageType) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (RequestSignature) iSurgeon.surgeon$dispatch("5", new Object[]{pageId, originImageType});
        }
        return originBuilder(pageId, originImageType).build();
    }

    /**
     * Returns an unbuilt builder so callers can add more params before build().
     */
    private static RequestSignature.SignatureBuilder originBuilder(String pageId, OriginImageType originImageType) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (RequestSignature.SignatureBuilder) iSurgeon.surgeon$dispatch("7", new Object[]{pageId, originImageType});
        }
        RequestSignature.SignatureBuilder signatureBuilder = new RequestSignature.SignatureBuilder(pageId);
        // Null and DEFAULT are treated alike: neither adds an origin param.
        if (!(originImageType == null || originImageType == OriginImageType.DEFAULT)) {
            signatureBuilder.putParam("origin", String.valueOf(originImageType));
        }
        return signatureBuilder;
    }

    /**
     * Repeats the correctedBuilder steps inline but with filter=rectified, and hook key 9 replaces
     * that whole step. The rect logic here copies correctedBuilder, so the two match only while
     * edited together.
     */
    public static RequestSignature rectifiedEvent(EditResultPage edit) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (RequestSignature) iSurgeon.surgeon$dispatch("2", new Object[]{edit});
        }
        // The builder step has its own patch hook
        ISurgeon builderSurgeon = $surgeonFlag;
        RequestSignature.SignatureBuilder originBuilder;
        if (InstrumentAPI.support(builderSurgeon, "9")) {
            originBuilder = (RequestSignature.SignatureBuilder) builderSurgeon.surgeon$dispatch("9", new Object[]{edit});
        } else {
            originBuilder = originBuilder(edit.getPageId(), edit.getCropInfo().getType());
            originBuilder.putParam("filter", "rectified");
            FilterModel perspective = edit.getPerspective();
            if (perspective != null && perspective.hasPoints()) {
                originBuilder.putParam("rect", perspective.getRectType() + "_" + formatRect(perspective.getPoints()));
            } else if (perspective != null) {
                originBuilder.putParam("rect", String.valueOf(perspective.getRectType()));
            } else {
                originBuilder.putParam("rect", null);
            }
        }
        return originBuilder.build();
    }

    /**
     * Signature covering every edit applied to the page except region layers and the static key.
     */
    public static RequestSignature rawEvent(EditResultPage edit) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (RequestSignature) iSurgeon.surgeon$dispatch("4", new Object[]{edit});
        }
        return rawBuilder(edit).build();
    }

    private static RequestSignature.SignatureBuilder rawBuilder(@NonNull EditResultPage edit) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (RequestSignature.SignatureBuilder) iSurgeon.surgeon$dispatch("10", new Object[]{edit});
        }
        // Starts from the corrected builder, then puts filter again, this time with the edit's
        // filter type after correctedBuilder put "correct".
        RequestSignature.SignatureBuilder correctedBuilder = correctedBuilder(edit);
        correctedBuilder.putParam("filter", String.valueOf(edit.getFilter().getType()));
        // Each shape adds a param keyed by its layer type with its content as the value.
        Iterator<UploadData> it = edit.getShapes().iterator();
        while (it.hasNext()) {
            LogicLayer next = it.next();
            correctedBuilder.putParam(next.getLayerType(), next.getContent());
        }
        RotationInfo layout = edit.getLayout();
        if (layout != null) {
            int rotation = layout.getRotation();
            // When the layout asks for the source rotation, the angle comes from the annotations,
            // or 0 if there are none; otherwise the layout's own rotation is used. For example, a
            // rotation of 90 without useSourceRotation gives rot=90.
            int appliedRotation = layout.useSourceRotation() ? edit.getAnnotations() != null ? edit.getAnnotations().getAngle() : 0 : rotation;
            // A zero angle adds no rot param, so an unrotated page signs the same as one with no
            // layout.
            if (appliedRotation != 0) {
                correctedBuilder.putParam("rot", String.valueOf(appliedRotation));
            }
        }
        return correctedBuilder;
    }

    /**
     * Full signature: raw params, plus the static key when page meta exists, plus one param per
     * region layer. Hook 12 replaces the whole builder step. Hook 11 replaces only the
     * raw-plus-static part, and regions are still added after it.
     */
    public static RequestSignature fullEvent(EditResultPage edit) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (RequestSignature) iSurgeon.surgeon$dispatch("13", new Object[]{edit});
        }
        // Each builder step has its own patch hook
        ISurgeon fullSurgeon = $surgeonFlag;
        RequestSignature.SignatureBuilder builder;
        if (InstrumentAPI.support(fullSurgeon, "12")) {
            builder = (RequestSignature.SignatureBuilder) fullSurgeon.surgeon$dispatch("12", new Object[]{edit});
        } else {
            ISurgeon imageSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(imageSurgeon, "11")) {
                builder = (RequestSignature.SignatureBuilder) imageSurgeon.surgeon$dispatch("11", new Object[]{edit});
            } else {
                builder = rawBuilder(edit);
                if (edit.getPageMeta() != null) {
                    // Adds the page meta's key id under the static param.
                    builder.putParam("static", edit.getPageMeta().getKeyId());
                }
            }
            // Region layers are added last, each keyed by its layer type.
            Iterator<Layer> it = edit.getRegions().iterator();
            while (it.hasNext()) {
                LogicLayer next = it.next();
                builder.putParam(next.getLayerType(), next.getContent());
            }
        }
        return builder.build();
    }

    /**
     * Signature keyed by id with params id=ser and url, built without any edit page.
     */
    public static RequestSignature urlEvent(@NonNull String id, @NonNull String ser, String url) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            return (RequestSignature) iSurgeon.surgeon$dispatch("16", new Object[]{id, ser, url});
        }
        return new RequestSignature.SignatureBuilder(id).putParam("id", ser).putParam("url", url).build();
    }

    /**
     * When the page has meta, its stored key is returned as is and no edit params are built.
     * Otherwise the raw signature is returned, which has no region layers.
     */
    public static RequestSignature resultEvent(EditResultPage edit) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            return (RequestSignature) iSurgeon.surgeon$dispatch("14", new Object[]{edit});
        }
        RemovalKey pageMeta = edit.getPageMeta();
        if (pageMeta != null) {
            return pageMeta.getKey();
        }
        return rawEvent(edit);
    }

    /**
     * Appends each float followed by a comma, so {1.0, 2.5} gives "1.0,2.5,". A null or empty
     * array gives an empty string.
     */
    private static String formatRect(float[] rect) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return (String) iSurgeon.surgeon$dispatch("15", new Object[]{rect});
        } else if (rect == null || rect.length == 0) {
            return "";
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            for (float f : rect) {
                stringBuffer.append(f).append(",");
            }
            return stringBuffer.toString();
        }
    }
}

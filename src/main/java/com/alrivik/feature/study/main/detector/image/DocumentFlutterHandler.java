/*
 * Handles Flutter method-channel calls for image documents. Each call's arguments map is wrapped
 * in a fastjson JSONObject and routed by method name to a preview message, an image-to-PDF export,
 * or helpers that take the MethodChannel.Result. exportPdf is a separate static entry that copies
 * an existing file to a PDF name on a background thread. Most entry points first ask InstrumentAPI
 * whether $surgeonFlag handles their id; if it does, they forward their arguments to
 * surgeon$dispatch and skip the body below.
 */
package com.alrivik.feature.study.main.detector.image;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.detector.image.preview.LongImagePreviewContext;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.pdf.PDFExportProcessor;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Map;

import messaging.MessageBus;

public class DocumentFlutterHandler implements MethodChannel.MethodCallHandler {
    private static transient ISurgeon $surgeonFlag;

    public static void exportPdf(String str, String str2, ExportCallback exportCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{str, str2, exportCallback});
        } else {
            // PdfExportTask takes (fileName, sourcePath, callback), so str becomes the file that
            // is copied and str2 the name of the new PDF.
            ThreadManager.executeInBackground(new PdfExportTask(str2, str, exportCallback));
        }
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull final MethodChannel.Result result) {
        char c11;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, methodCall, result});
            return;
        }
        String str = methodCall.method;
        final JSONObject jSONObject = new JSONObject((Map) methodCall.arguments());
        // Maps the method name to a code from 0 to 4. Any other name gets 65535, which matches no
        // branch below, so an unknown method does nothing and result is never called.
        switch (str) {
            case "jumpPDFPreview":
                c11 = 4;
                break;
            case "combineLongImage":
                c11 = 2;
                break;
            case "pictureDownload":
                c11 = 3;
                break;
            case "imageSavePdf":
                c11 = 1;
                break;
            case "combineImagePreview":
                c11 = 0;
                break;
            default:
                c11 = 65535;
                break;
        }
        if (c11 == 0) {
            final ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                iSurgeon.surgeon$dispatch("2", new Object[]{this, jSONObject});
                return;
            }
            // getString returns null for absent keys, so any of these preview fields may be null;
            // only combineImagePath is checked.
            String string = jSONObject.getString("fileName");
            String string2 = jSONObject.getString("combineImagePath");
            String string3 = jSONObject.getString("fid");
            String string4 = jSONObject.getString("product");
            String string5 = jSONObject.getString("entry");
            String string6 = jSONObject.getString("pageEntry");
            String string7 = jSONObject.getString("source");
            String string8 = jSONObject.getString("query");
            String string9 = jSONObject.getString("url");
            String string10 = jSONObject.getString("title");
            String string11 = jSONObject.getString("picSelectNumber");
            // Without a non-empty combineImagePath no preview message is posted, and this branch
            // does not answer result either way.
            if (string2 != null && !string2.isEmpty()) {
                MessageBus.getInstance().post(MessageDef.MSG_OPEN_COMBINE_IMAGE_PREVIEW, 0, 0, new LongImagePreviewContext().setImagePath(string2).setFileName(string).setPicUrl(string3).setReferrer(string4).setCacheKey(string5).setPageEntry(string6).setSource(string7).setQuery(string8).setUrl(string9).setTitle(string10).setPicSelectNumber(string11));
            }
        } else if (c11 != 1) {
            if (c11 == 2) {
                // Only branches 2 and 3 pass result on; branches 0, 1 and 4 never call it here.
                BackupActionIconClickListener.INSTANCE.combineLongImage(jSONObject, result);
            } else if (c11 == 3) {
                DocImageLoader.INSTANCE.detectDocument(jSONObject, result);
            } else if (c11 != 4) {
            } else {
                AiModelConfigManager.AiToolErrorReporter.openPdfPreview(jSONObject);
            }
        } else {
            ISurgeon iSurgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon2, "3")) {
                iSurgeon2.surgeon$dispatch("3", new Object[]{this, jSONObject});
                return;
            }
            String string12 = jSONObject.getString("fileName");
            JSONArray jSONArray = jSONObject.getJSONArray("pathList");
            // A missing or empty pathList ends the call without any export.
            if (jSONArray == null || jSONArray.isEmpty()) {
                return;
            }
            ArrayList arrayList = new ArrayList();
            // Entries whose path is null or empty are skipped, so the list can end up empty even
            // when pathList is not.
            for (int i = 0; i < jSONArray.size(); i++) {
                String string13 = jSONArray.getJSONObject(i).getString("path");
                if (!TextUtils.isEmpty(string13)) {
                    arrayList.add(string13);
                }
            }
            PicturesPDFRequest picturesPDFRequest = new PicturesPDFRequest();
            // The saved title is fileName plus ".pdf", so "scan" gives "scan.pdf"; a missing
            // fileName gives "null.pdf" through string concatenation.
            picturesPDFRequest.setBiz("image_picker").setScaleType(1).setSaveFileTitle(string12 + ".pdf").setImageFilePath(arrayList);
            PDFExportProcessor.exportPictures(picturesPDFRequest, new AppBarOffsetListener(string12));
        }
    }
}

package com.alrivik.brivanix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The yes button of the picspace test: decodes every image in SD card/picspace/ with the size
 * limit typed into the dialog (0 or empty: full size) and writes one line per image to
 * SD card/picspace_result/result.txt: name, original size, decoded size and decode time in ms.
 */
public class PicspaceTestClickListener implements DialogClickHandler {

    private final PicspaceTestDialog dialog;
    private final AbsProDialog.DialogEditext editText;
    private final Context context;

    public PicspaceTestClickListener(PicspaceTestDialog dialog, AbsProDialog.DialogEditext editText, Context context) {
        this.dialog = dialog;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget target, int id, Object data) {
        if (id != AbsProDialog.BUTTON_POSITIVE) {
            return false;
        }
        long maxSize = 0;
        String input = editText != null && editText.getText() != null ? editText.getText().toString().trim() : "";
        if (!TextUtils.isEmpty(input)) {
            try {
                maxSize = Long.parseLong(input);
            } catch (NumberFormatException ignored) {
                maxSize = 0;
            }
        }
        final long limit = maxSize;
        new Thread(() -> {
            int count = runTest(limit);
            if (context != null && dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().getDecorView().post(() ->
                        Toast.makeText(context, "picspace: " + count, Toast.LENGTH_SHORT).show());
            }
        }, "picspace-test").start();
        return false;
    }

    /** Runs the test and returns how many images were decoded. */
    static int runTest(long maxSize) {
        File root = Environment.getExternalStorageDirectory();
        File[] images = new File(root, "picspace").listFiles();
        File outDir = new File(root, "picspace_result");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        int decoded = 0;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(outDir, "result.txt")), StandardCharsets.UTF_8)) {
            if (images == null) {
                return 0;
            }
            for (File image : images) {
                if (!image.isFile()) {
                    continue;
                }
                int[] size = BitmapLoader.getImageSize(image.getAbsolutePath());
                long start = System.currentTimeMillis();
                Bitmap bitmap = BitmapLoader.loadBitmap(image.getAbsolutePath(), maxSize);
                long cost = System.currentTimeMillis() - start;
                out.write(image.getName() + "\t" + size[0] + "x" + size[1] + "\t"
                        + (bitmap != null ? bitmap.getWidth() + "x" + bitmap.getHeight() : "failed") + "\t" + cost + "\n");
                if (bitmap != null) {
                    decoded++;
                    bitmap.recycle();
                }
            }
        } catch (IOException ignored) {
            // The result file could not be written; the count so far is still reported.
        }
        return decoded;
    }
}

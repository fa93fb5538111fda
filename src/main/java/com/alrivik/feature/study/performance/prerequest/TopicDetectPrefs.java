package com.alrivik.feature.study.performance.prerequest;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alrivik.brivanix.utils.TempImageSaver;

import java.io.File;
import java.io.IOException;

import app.files.FileUtils2;
import imagesave.ImageSaver;

/**
 * The developer switch "save the question-cut detection info" ({@link PreRequestSwitch}): while
 * it is on, the frame of each topic detection is saved under the "topic_detect" temp folder,
 * with a text file beside it holding the detection time and the question rects found (0..1).
 */
public final class TopicDetectPrefs {

    private TopicDetectPrefs() {
    }

    public static void recordDetect(Bitmap frame, RectF[] questionRects, long costMillis) {
        if (!PreRequestSwitch.isEnabled() || frame == null || frame.isRecycled()) {
            return;
        }
        TempImageSaver saver = TempImageSaver.of("topic_detect");
        String imagePath = saver.newFilePath();
        ImageSaver.save(frame, imagePath);
        StringBuilder info = new StringBuilder();
        info.append("image=").append(imagePath).append('\n');
        info.append("cost=").append(costMillis).append('\n');
        if (questionRects != null) {
            for (RectF rect : questionRects) {
                info.append("rect=").append(rect).append('\n');
            }
        }
        try {
            FileUtils2.writeText(new File(imagePath + ".txt"), info.toString());
        } catch (IOException e) {
            // Debug info only: a failed write is dropped.
        }
    }
}

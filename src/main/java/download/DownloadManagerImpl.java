package download;

import android.text.TextUtils;

import app.task.TaskInfo;
import app.task.TaskListener;
import app.task.TaskRunner2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one file per task on a background thread. The task gives the URL (title), the folder
 * (description), the file name (iconUrl) and the priority (type): a task of priority 1 is run
 * before the others waiting. The file is written under a ".part" name and renamed when complete,
 * so a failed download never leaves a file under the final name. The listener hears the result on
 * the download thread.
 */
public class DownloadManagerImpl implements TaskRunner2 {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ExecutorService highExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(final TaskInfo taskInfo, final TaskListener taskListener) {
        if (taskInfo == null) {
            return;
        }
        ExecutorService target = taskInfo.getType() == 1 ? highExecutor : executor;
        target.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = download(taskInfo.getTitle(), taskInfo.getDescription(), taskInfo.getIconUrl());
                if (taskListener != null) {
                    if (ok) {
                        taskListener.onSuccess(taskInfo);
                    } else {
                        taskListener.onFailure(taskInfo);
                    }
                }
            }
        });
    }

    static boolean download(String url, String dir, String fileName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        File target = new File(folder, fileName);
        File part = new File(folder, fileName + ".part");
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return false;
        }
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (target.exists() && !target.delete()) {
                part.delete();
                return false;
            }
            return part.renameTo(target);
        } catch (IOException e) {
            part.delete();
            return false;
        }
    }
}

package deploy;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The web core libraries deployed into the app's own storage: a folder "deploy_libs" in the
 * files folder that holds the libraries and a file "deploy.result" that a finished deployment
 * writes. The app uses them instead of the bundled ones when they are there.
 */
public final class DeployLibsManager {

    private static final String TAG = "DeployLibsManager";
    private static final String LIB_DIR = "deploy_libs";
    private static final String RESULT_FILE = "deploy.result";

    private static volatile DeployLibsManager sInstance;

    private final File libDir;

    private DeployLibsManager(Context context) {
        this.libDir = new File(context.getFilesDir(), LIB_DIR);
    }

    public static DeployLibsManager getInstance(Context context) {
        DeployLibsManager instance = sInstance;
        if (instance == null) {
            synchronized (DeployLibsManager.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new DeployLibsManager(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /** Whether deployed libraries may be used at all. */
    public boolean isEnabled() {
        return true;
    }

    /** Whether a deployment finished: its folder holds libraries and its result was written. */
    public boolean isDeployed() {
        String[] files = libDir.list();
        return files != null && files.length > 1 && new File(libDir, RESULT_FILE).isFile();
    }

    /** The deployment, with a null result when it did not finish. */
    public DeployInfo getDeployInfo() {
        return new DeployInfo(libDir, readResult());
    }

    /** Notes that the web core was loaded from the deployed libraries. */
    public void onWebCoreLoadSuccess() {
        Log.i(TAG, "web core loaded from " + libDir);
    }

    private String readResult() {
        File file = new File(libDir, RESULT_FILE);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) Math.min(file.length(), 4096)];
            int read = in.read(data);
            return read > 0 ? new String(data, 0, read, StandardCharsets.UTF_8).trim() : "";
        } catch (IOException e) {
            return null;
        }
    }
}

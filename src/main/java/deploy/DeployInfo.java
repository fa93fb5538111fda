package deploy;

import java.io.File;

/** A deployment of web core libraries: where they lie and the result the deployment recorded. */
public class DeployInfo {

    /** The folder that holds the deployed libraries. */
    public final File libDir;
    /** What the deployment recorded when it finished (its version); null when it did not finish. */
    public final String result;

    public DeployInfo(File libDir, String result) {
        this.libDir = libDir;
        this.result = result;
    }
}

package directupload;

import org.json.JSONObject;

/** Options of a direct image upload; every field may be left null. */
public class UploadParams {

    /** The host to upload to; null or empty means the default one. */
    public String host;
    /** The JSON body sent along with the images; null means an empty one. */
    public JSONObject jsonParams;
    /** How the server crops the image. */
    public String cropMode;
    /** Which processing stages the server runs. */
    public JSONObject stageControl;
}

package image;

import com.alibaba.fastjson.JSONObject;

/**
 * The size of a picture as the group files' server data gives it ("image_info": width, height).
 */
public class ImageInfo {

    private final int width;
    private final int height;

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The same "image_info" object the data came in: {"width": w, "height": h}. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("width", width);
        json.put("height", height);
        return json;
    }
}

package translatemodel;

import android.graphics.RectF;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One outline translation request of the outline window: the page image (its uploaded url), the
 * outlined region in fractions of the image, and the language pair. The result page gets it as
 * JSON.
 */
public class TranslateItem {
    private final String imageUrl;
    private final RectF region;
    private final Pair<String, String> langPair;

    public TranslateItem(String imageUrl, RectF region, Pair<String, String> langPair) {
        this.imageUrl = imageUrl;
        this.region = region;
        this.langPair = langPair;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public RectF getRegion() {
        return region;
    }

    public Pair<String, String> getLangPair() {
        return langPair;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("imageUrl", imageUrl);
            if (region != null) {
                json.put("left", region.left);
                json.put("top", region.top);
                json.put("right", region.right);
                json.put("bottom", region.bottom);
            }
            if (langPair != null) {
                json.put("sourceLang", langPair.first);
                json.put("targetLang", langPair.second);
            }
        } catch (JSONException e) {
        }
        return json;
    }
}

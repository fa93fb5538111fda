/*
 * Skin scene for community pages. It derives a light and a dark skin name from the cached
 * communityThemeName, then returns one of them depending on whether the app's default skin is
 * dark. The pair is computed once per instance, and skinProvider wraps a single shared instance.
 */
package app.community.skin;

import app.config3.ConfigReader;
import app.skin.ScopedSkinManager;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.norveza.platform.skin.SkinHelper;

public class CommunitySkinScene extends ScopedSkinManager {
    public static final SkinHelper.SkinScene skinProvider = new SkinHelper.SceneConfigHolder(new CommunitySkinScene());
    /**
     * getSkinNames2 returns this same array instance, not a copy.
     */
    private static final String[] skinNames = {"night", "night_pink", "night_purple"} ;

    private Pair<String, String> themePair;

    @NonNull
    @Override
    public String getScene() {
        return "community";
    }

    public static String[] getSkinNames2() {
        return skinNames;
    }

    @NonNull
    @Override
    public String getCurrentSkin() {
        // Resolved on the first call only, so later theme config changes do not reach this
        // instance. Example: "blue" gives ("default","night"), "purple" gives
        // ("purple","night_purple"), and any other value gives ("pink","night_pink").
        if (themePair == null) {
            String adapterSkin = "pink";
            String communityThemeName = ConfigReader.getCachedString("communityThemeName", "pink");
            String darkSkin;
            if (TextUtils.equals("blue", communityThemeName)) {
                adapterSkin = "blue";
                darkSkin = "night_blue";
            } else if (TextUtils.equals("purple", communityThemeName)){
                adapterSkin = "purple";
                darkSkin = "night_purple";
            } else {
                darkSkin = "night_pink";
            }
            if (TextUtils.equals("blue", adapterSkin)) {
                adapterSkin = "default";
            }

            if (TextUtils.equals("night_blue", darkSkin)) {
                darkSkin = "night"; }

            // Pair<lightSkin, darkSkin>
            themePair = new Pair<>(adapterSkin, darkSkin);
        }

        // Dark or light is checked against the default skin on every call, so only the choice
        // within the cached pair can change.
        if (SkinHelper.isDarkSkinName(SkinHelper.getDefaultSkin())) {
            return themePair.second;
        } else {
            return themePair.first;
        }
    }

}

/*
 * Skin manager for the reader scene whose skin names come from ReaderSettingsHolder's font list,
 * with no default names.
 */
package app.skin2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.skin.ScopedSkinManager;
import com.norveza.novel.platform.reader.ReaderSettingsHolder;

public class ReaderSkinConfig extends ScopedSkinManager {

    @Override
    public String[] getSkinNames() {
        SkinItem[] skins = ReaderSettingsHolder.getFontList();
        if (skins == null || skins.length == 0) {
            return new String[0];
        }

        String[] result = new String[skins.length];
        // Names keep the font list's order, so a position in this array matches the font's
        // position, which SkinUtils.getSkinIndex relies on.
        for (int i = 0; i< skins.length; i++) {
            result[i] = skins[i].getName();
        }
        return result;
    }

    @NonNull
    @Override
    public String getCurrentSkin() {
        String currentSkin = super.getCurrentSkin();
        SkinItem skinItem = ReaderSettingsHolder.getCurrentFont();
        if (skinItem == null) {
            return currentSkin;
        }

        // When the stored skin equals the current font's name it is reported as night;
        // SkinUtils.getSkinIndex maps night back to that font name.
        if (TextUtils.equals(currentSkin, skinItem.getName())) {
            currentSkin = "night";
        }
        return currentSkin;
    }

    @Override
    public String[] getDefaultSkinNames() {
        return null;
    }

    @NonNull
    @Override
    public String getScene() {
        return "reader";
    }
}

package color;

import app.skin.color.ColorConfig;

/** The shadow colors of the skins, by shadow name (the skin colour resources of SkinHelper). */
public class ShadowColorConfig extends ColorConfig {
}

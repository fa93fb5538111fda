package effect;

/**
 * One picture-adjust setting: the engine effect to apply (effectName), the parameter of that effect
 * to drive (paramName) and its strength (progress). AnchorParam builds one from a deep link's
 * adjust sub-tab and extra.
 */
public class AdjustInfo {
    public String effectName;
    public String paramName;
    public float progress;
}

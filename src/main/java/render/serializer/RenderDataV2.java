package render.serializer;

/**
 * The render data of the image editor's second render pipeline, as its render handles are typed
 * by it: a layer's meta (text layers), a layer's own data (mosaic layers) and intensity data with
 * its filter items (filter layers). The handles are deprecated and hold no data of their own, so
 * these kinds carry none here.
 */
public abstract class RenderDataV2 {

    /** The meta data of a layer. */
    public static class LayerMeta extends RenderDataV2 {
    }

    /** The data a layer renders from. */
    public static class LayerData extends RenderDataV2 {
    }

    /** Render data applied with an intensity. */
    public static class IntensityRenderData extends RenderDataV2 {

        /** One filter applied with an intensity. */
        public static class FilterItem extends IntensityRenderData {
        }
    }
}

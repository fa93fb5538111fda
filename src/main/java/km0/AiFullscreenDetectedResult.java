package km0;

/**
 * The options an app-layer page is opened with (its web view tag, tab and so on); the concrete
 * options type is jm0.AppLayerParams.
 */
public interface AiFullscreenDetectedResult {
}

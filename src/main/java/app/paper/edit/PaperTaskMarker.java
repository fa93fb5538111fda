package app.paper.edit;

/**
 * 无行为标记
 */
public interface PaperTaskMarker {
}

package viewcontract;

/**
 * The host an AI tool of the search page works in (handed to an AiToolPresenter). Each host type
 * adds what its tools need: the AI write container its lists and layers, the translate host its
 * translate settings.
 */
public interface AiToolContext {
}

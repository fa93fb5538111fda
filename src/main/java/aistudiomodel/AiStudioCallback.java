package aistudiomodel;

/**
 * A callback of the AI studio module. The tree calls no member of it; its one implementation is
 * app.aistudio.router.AiStudioCallbackStub.
 */
public interface AiStudioCallback {
}

package aistudiomodel;

/**
 * A handler of the AI studio module. The tree calls no member of it; its one implementation is
 * app.aistudio.router.AiStudioHandlerStub.
 */
public interface AiStudioHandler {
}

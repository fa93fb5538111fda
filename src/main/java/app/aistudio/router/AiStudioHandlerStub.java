/*
 * Empty implementation of AiStudioHandler that adds no members of its own.
 */
package app.aistudio.router;

import aistudiomodel.AiStudioHandler;

public final class AiStudioHandlerStub implements AiStudioHandler {
}

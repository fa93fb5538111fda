/*
 * Empty implementation of AiStudioCallback that adds no members of its own.
 */
package app.aistudio.router;

import aistudiomodel.AiStudioCallback;

public final class AiStudioCallbackStub implements AiStudioCallback {
}

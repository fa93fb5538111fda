package action;

import aipage.AiPageArguments;

/**
 * Told when the AI studio page switches to another tool (expand or definition) and must be built
 * again for the new arguments.
 */
public interface ActionListener {

    void resetContainer(AiPageArguments route);
}

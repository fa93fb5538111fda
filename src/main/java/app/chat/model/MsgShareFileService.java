package app.chat.model;

import app.qa.QcBaseService;

/**
 * The common type of the chat services (sessions, feedback, downloads, users, share files ...):
 * each service interface extends it, so the services can be registered and looked up as one kind.
 * It declares no members of its own; as a QcBaseService the services can be kept by
 * QcServiceLocator too.
 */
public interface MsgShareFileService extends QcBaseService {
}

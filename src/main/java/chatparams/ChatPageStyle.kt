package chatparams

/**
 * The look a chat page opens with, handed on in ChatOpenParams.pageStyle. A null style keeps the
 * page's default look.
 */
class ChatPageStyle(val style: String?)

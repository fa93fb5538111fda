package account;

/**
 * A request to bind a third-party account to the signed-in user, as handed to
 * app.auth.AccountService.bindAccount. The service that carries the bind out reads what it needs
 * from the request; no caller in this tree fills one in yet, so it holds no fields.
 */
public class BindRequest {
}

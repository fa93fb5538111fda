/*
 * Account service contract that adds nothing beyond the inherited base account service.
 */
package account.service;

import com.uc.base.account.service.account.BaseAccountService;

public interface AccountService extends BaseAccountService {
}

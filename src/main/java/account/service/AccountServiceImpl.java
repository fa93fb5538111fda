/*
 * Implements the account service entirely through the inherited base implementation, with no
 * members of its own.
 */
package account.service;

import com.uc.base.account.service.account.BaseAccountServiceImpl;

public class AccountServiceImpl extends BaseAccountServiceImpl implements AccountService {
}

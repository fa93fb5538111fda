/*
 * Runnable that builds a parameter map naming the sendSmsCodeForAuthByServiceTicket account method
 * plus AccountManager's current service ticket, and sends it through AccountRequestClient; TreeMap
 * keeps the keys sorted.
 */
package app.novel.bridge;

import com.alrivik.feature.account.AccountManager;

import java.util.TreeMap;

import accountnet.AccountRequestClient;

public final class SendSmsCodeTask implements Runnable {
    @Override
    public final void run() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("method", "account.sendSmsCodeForAuthByServiceTicket");
        treeMap.put("service_ticket", AccountManager.getInstance().getServiceTicket());
        AccountRequestClient.send(treeMap);
    }
}

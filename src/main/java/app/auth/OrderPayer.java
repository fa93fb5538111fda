/*
 * Creates and pays orders. createOrder takes a book id, price, count and order info and reports
 * through a VIP pay callback, payOrder takes a PayParamsBuilder, and isPaying, cancel and close
 * track and end a payment.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.norveza.platform.member.model.bean.order.OrderInfo;

import app.novel.obveren.PayResultCallback;
import vipinfo.VipInfoCallback;

public interface OrderPayer {
    void cancel();

    void close();

    void createOrder(String bookId, double price, int count, @NonNull OrderInfo orderInfo,
                     VipInfoCallback.PayCallbackListener payCallback);

    boolean isPaying();

    boolean isVipEnabled();

    void payOrder(@NonNull PayParamsBuilder paramsBuilder, PayResultCallback callback);
}

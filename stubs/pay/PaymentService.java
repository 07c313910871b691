/*
 * Stand-in for the payment (billing) service that the shop (ui.PayActivity) hands an order to. No
 * billing SDK or payment account can be had here, so this takes no money: every payment answers
 * "unpaid". Only a test's own call to setPaid(orderID) makes the next payment of that order answer
 * "paid".
 */
package pay;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * 支付服务（替身）：pay 的结果总在主线程回调，从不同步回调。
 */
public class PaymentService {

	/** 支付结果 */
	public interface PayListener {
		void onResult(String orderID, boolean paid);
	}

	/** 由测试标记为已付款的订单 */
	private static final Set<String> paidOrders = new HashSet<String>();

	private PaymentService() {
	}

	/**
	 * 为订单付款。结果：未付款，除非测试用 setPaid 标记过该订单。
	 */
	public static void pay(final String orderID, final PayListener listener) {
		final boolean paid;
		synchronized (paidOrders) {
			paid = orderID != null && paidOrders.contains(orderID);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResult(orderID, paid);
				}
			}
		});
	}

	/** 仅供测试：让该订单的付款答复为已付款 */
	public static void setPaid(String orderID) {
		synchronized (paidOrders) {
			paidOrders.add(orderID);
		}
	}
}

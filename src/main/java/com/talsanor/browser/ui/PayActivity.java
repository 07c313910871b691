/*
 * Lets the user buy in-app currency or settle an existing order: it creates or loads an order on
 * the server and shows it. On payment it hands the order id to the payment service, and reports a
 * successful payment back to the server. All three server requests share orderCallback, which
 * stores the result in order, orderID or code and posts a message. The handler then closes the
 * progress dialog and shows the order, an error, or an unpaid notice.
 */
package com.talsanor.browser.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsanor.browser.R;
import com.talsanor.browser.entity.OrderResp;
import com.talsanor.browser.network.RequestCallback;
import com.talsanor.browser.network.exception.ILoveGameException;
import com.talsanor.browser.network.impl.PayReq;
import com.talsanor.browser.util.ActivitysManager;
import com.talsanor.browser.util.CodeRespondUtils;
import com.talsanor.browser.util.DialogUtils;
import com.talsanor.browser.util.JumpTo;
import com.talsanor.browser.util.SUIHandler;
import com.talsanor.browser.util.Toasts;
import com.talsanor.browser.util.Utils;

import pay.PaymentService;

/**
 * 商城 / 订单支付。
 * <p>
 * 从首页“商城”进入：填数量下单 (1039)，显示订单。从网页 (JumpTo.jumpToHtmlPayActivity) 进入：
 * 带订单ID (JumpTo.KEY_ORDER_ID)，取订单信息 (1050) 并显示。
 * 支付：交给支付服务，付款成功后通知服务器 (1049)，再取订单信息 (1050) 显示结果。
 * 支付返回页 PayUserActivity 按名字 "PayActivity" 关闭本界面。
 */
public class PayActivity extends BaseBackActivity implements View.OnClickListener {

	/** 商城出售的商品：游戏币 */
	private static final long PRODUCT_ID = 1;
	/** payOrder 的支付方式：支付服务 */
	private static final int PAY_TYPE = 1;

	/**
	 * Message codes posted to handler; every one of them first dismisses the loading dialog.
	 */
	private static final int MSG_ORDER = 0;// 订单已取得
	private static final int MSG_ERROR = 1;// 服务器返回错误码
	private static final int MSG_UNPAID = 2;// 支付服务答复未付款

	private Context context;
	private LinearLayout productLayout;
	private LinearLayout orderLayout;
	private EditText edtCount;
	private TextView tvOrderID, tvOrderName, tvOrderCount, tvOrderAmount, tvOrderStatus;
	private Button btnPay;
	private Dialog mDialog;

	private String orderID;
	private OrderResp order;
	/**
	 * Error code written by orderCallback just before MSG_ERROR is posted, and read by the handler
	 * when it shows the error.
	 */
	private int code;

	private SUIHandler handler = new SUIHandler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.cancelDialog(mDialog);
			switch (msg.what) {
				case MSG_ORDER:
					showOrder();
					break;
				case MSG_ERROR:
					CodeRespondUtils.codeResponde(context, code);
					break;
				case MSG_UNPAID:
					Toasts.toastMessage(R.string.pay_unpaid, context);
					// After an unpaid answer the order is fetched again, so the status shown comes
					// from the server rather than from the payment service.
					loadOrder();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		context = this;
		ActivitysManager.Add("PayActivity", this);
		initView();

		orderID = getIntent().getStringExtra(JumpTo.KEY_ORDER_ID);
		// Without an order id, the screen starts on the product form, and the order section stays
		// hidden until a request succeeds.
		if (!TextUtils.isEmpty(orderID)) {
			// 网页订单：不显示商品，直接取订单
			productLayout.setVisibility(View.GONE);
			loadOrder();
		}
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.pay_title);
		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btnLayout);
		btnBack.setOnClickListener(this);

		productLayout = (LinearLayout) findViewById(R.id.ll_product);
		edtCount = (EditText) findViewById(R.id.edt_count);
		findViewById(R.id.btn_order).setOnClickListener(this);

		orderLayout = (LinearLayout) findViewById(R.id.ll_order);
		tvOrderID = (TextView) findViewById(R.id.tv_order_id);
		tvOrderName = (TextView) findViewById(R.id.tv_order_name);
		tvOrderCount = (TextView) findViewById(R.id.tv_order_count);
		tvOrderAmount = (TextView) findViewById(R.id.tv_order_amount);
		tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
		btnPay = (Button) findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
		orderLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLayout:
				finish();
				break;
			case R.id.btn_order:
				createOrder();
				break;
			case R.id.btn_pay:
				pay();
				break;
			default:
				break;
		}
	}

	/** 下单 (1039) */
	private void createOrder() {
		long count = 0;
		try {
			// Blank or non-numeric input, or a number outside the long range, throws and becomes
			// 0, which the check below rejects; for example "abc" gives 0 and only the count error
			// is shown.
			count = Long.parseLong(edtCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			count = 0;
		}
		if (count < 1) {
			Toasts.toastMessage(R.string.pay_count_error, context);
			return;
		}
		if (!Utils.isNetworkAvailable(context)) {
			Toasts.toastMessage(R.string.net_error, context);
			return;
		}
		showDialog();
		// The product is always PRODUCT_ID; only the count comes from the user.
		PayReq.createOrder(PRODUCT_ID, count, orderCallback());
	}

	/** 取订单信息 (1050) */
	private void loadOrder() {
		showDialog();
		PayReq.orderInfo(orderID, orderCallback());
	}

	/** 交给支付服务付款；付款成功才通知服务器 (1049) */
	private void pay() {
		// Paying needs an order already returned by the server; until then the order section
		// holding the pay button is hidden anyway.
		if (order == null || TextUtils.isEmpty(orderID)) {
			return;
		}
		showDialog();
		PaymentService.pay(orderID, new PaymentService.PayListener() {
			@Override
			public void onResult(String payOrderID, boolean paid) {
				if (paid) {
					// The server is notified with the id the payment service returns, and its
					// reply, also an order, refreshes the display through the same callback.
					PayReq.payOrder(payOrderID, PAY_TYPE, orderCallback());
				} else {
					handler.sendEmptyMessage(MSG_UNPAID);
				}
			}
		});
	}

	/** 三个请求的答复都是订单：200 且带订单ID 时显示，否则提示错误码 */
	private RequestCallback<OrderResp> orderCallback() {
		return new RequestCallback<OrderResp>() {
			@Override
			public void done(OrderResp t) {
				// A reply counts as success only with code 200 and a non-empty order id; a null
				// reply maps to code 500, as does any exception. On success, orderID is replaced
				// with the server's id, so later loadOrder and pay calls use it.
				if (t != null && t.getCode() == 200 && !TextUtils.isEmpty(t.getOrderID())) {
					order = t;
					orderID = t.getOrderID();
					handler.sendEmptyMessage(MSG_ORDER);
				} else {
					code = t == null ? 500 : t.getCode();
					handler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onException(ILoveGameException e) {
				code = 500;
				handler.sendEmptyMessage(MSG_ERROR);
			}
		};
	}

	private void showOrder() {
		if (order == null) {
			return;
		}
		orderLayout.setVisibility(View.VISIBLE);
		tvOrderID.setText(getString(R.string.pay_order_id, order.getOrderID()));
		tvOrderName.setText(getString(R.string.pay_order_name, order.getName()));
		tvOrderCount.setText(getString(R.string.pay_order_count, order.getCount()));
		// The amount is divided by 100 for display, so 1250 is shown as 12.5.
		tvOrderAmount.setText(getString(R.string.pay_order_amount, order.getAmount() / 100.0));
		// Status 1 counts as paid; any other value shows unpaid and keeps the pay button visible.
		boolean paid = order.getStatus() == 1;
		tvOrderStatus.setText(paid ? R.string.pay_status_paid : R.string.pay_status_unpaid);
		btnPay.setVisibility(paid ? View.GONE : View.VISIBLE);
	}

	private void showDialog() {
		// Dismisses any earlier dialog before creating a new one, so only the latest dialog is
		// referenced by mDialog.
		DialogUtils.cancelDialog(mDialog);
		mDialog = DialogUtils.createDialog(context);
		mDialog.show();
	}
}

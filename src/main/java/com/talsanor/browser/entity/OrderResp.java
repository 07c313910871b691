/*
 * Order payload holding an order id, a product name, a quantity, an amount and a payment status.
 */
package com.talsanor.browser.entity;

/**
 * 订单的返回格式 (PayReq 1039 创建订单, 1049 支付订单, 1050 订单信息; read by ui.PayActivity)
 */
public class OrderResp extends BaseResp {

	private static final long serialVersionUID = 1L;

	private String orderID; // 订单ID
	private String name; // 商品名称
	private long count; // 数量
	/**
	 * Whole cents kept in a long avoid rounding; for example, 1999 is 19.99.
	 */
	private long amount; // 金额（分）
	private int status; // 0 未支付，1 已支付

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

/*
 * Sends order requests for creating an order, paying it and reading its details. Each method fills
 * Const.getBasicParameters(), adds its fields and calls the inherited commonRequest with OrderResp
 * as the response class. Unlike the account requests, these methods record no LogHelper label.
 */
package com.talsanor.browser.network.impl;

import com.talsanor.browser.entity.Customer;
import com.talsanor.browser.entity.OrderResp;
import com.talsanor.browser.network.BaseNetworkReq;
import com.talsanor.browser.network.Const;
import com.talsanor.browser.network.ILoveGameParameters;
import com.talsanor.browser.network.RequestCallback;

public class PayReq extends BaseNetworkReq {
	
	private static String REQUEST_TYPE_CRATE_ORDER = "1039";//创建订单
	private static String REQUEST_TYPE_PAY_ORDER = "1049";	   //支付订单
	private static String REQUEST_TYPE_ORDER_INFO = "1050";	   //获取订单信息
	
	/**
	 * 创建订单 
	 * @param productID 商品ID
	 * @param count  数量
	 * @param callBack  
	 */
	public static void createOrder(long productID,long count,RequestCallback<OrderResp> callBack){
		ILoveGameParameters requestParams = Const.getBasicParameters();
		// The ids are read from the static Customer fields at call time, so they must already be
		// set when an order is created; only createOrder adds them explicitly.
		requestParams.put("talsanorID", Customer.talsanorId);
		requestParams.put("sessionID", Customer.sessionId);
		requestParams.put("productID", productID);//商品ID
		requestParams.put("count", count);//数量
		commonRequest(REQUEST_TYPE_CRATE_ORDER, OrderResp.class, requestParams, callBack);
	}
	/**
	 *  支付订单
	 * @param orderID 订单ID
	 * @param type
	 * @param callBack
	 */
	public static void payOrder(String orderID,int type,RequestCallback<OrderResp> callBack){
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("orderID", orderID);//订单ID
		// type is passed through without any check.
		requestParams.put("type", type);
		commonRequest(REQUEST_TYPE_PAY_ORDER, OrderResp.class, requestParams, callBack);
	}
	/**
	 * 获取订单信息
	 * @param orderID 订单ID
	 * @param callBack
	 */
	public static void orderInfo(String orderID,RequestCallback<OrderResp> callBack){
		ILoveGameParameters requestParams = Const.getBasicParameters();
		requestParams.put("orderID", orderID);//订单ID
		commonRequest(REQUEST_TYPE_ORDER_INFO, OrderResp.class, requestParams, callBack);
	}
}

package com.talsanor.browser.taldelor;

/**
 * Reordering or inserting constants changes their ordinal() values.
 */
public enum TaldelorNotifyType{
	
	GroupInvite,//邀请用户加入群
	
	JoinGroupRequest,//申请加入群
	
	JoinGroupReply,//加群反馈
	
}

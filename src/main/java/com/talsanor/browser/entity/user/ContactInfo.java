/*
 * Groups two contact lists, join and other, under the common response fields. UserResp nests one
 * of these as its contact field.
 */
package com.talsanor.browser.entity.user;

import com.talsanor.browser.entity.BaseResp;

import java.io.Serializable;

public class ContactInfo extends BaseResp implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private ContactListInfo    join;   // 联系人
	private ContactListInfo    other;  // 觅友
	
	public ContactListInfo getJoin() {
		return join;
	}
	public void setJoin(ContactListInfo join) {
		this.join = join;
	}
	public ContactListInfo getOther() {
		return other;
	}
	public void setOther(ContactListInfo other) {
		this.other = other;
	}


}

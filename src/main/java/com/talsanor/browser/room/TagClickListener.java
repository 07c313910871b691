/*
 * Seven void, argument-free callbacks, one for each room action, such as exiting a room.
 */
package com.talsanor.browser.room;

public interface TagClickListener {
	void updateRoomInfo();
	void copyChannelName();
	void exitRoom();
	void forbitTalk();
	void visitUserProfile();
	void kickOut();
	void finish();
}

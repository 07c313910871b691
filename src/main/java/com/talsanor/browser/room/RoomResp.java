/*
 * Holds a parsed room response on top of BaseResp's fields. chatRooms carries list and search
 * results, which RoomManager reads through getChatRooms. chatRoom holds one room's details.
 * created, joined, lastVisit, recommend and nearBy hold grouped listings. Each field is null until
 * set, so a response without a list leaves its getter returning null.
 */
package com.talsanor.browser.room;

import com.talsanor.browser.entity.BaseResp;

import java.util.List;

public class RoomResp extends BaseResp{
	
	/**
	 * Fixed version id for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	
    private List<RoomInfo> chatRooms;

    /**
     * Single-room details, typed as ChatRoomInfo unlike the RoomInfo lists.
     */
    private ChatRoomInfo chatRoom;
    
    private List<RoomInfo> created;//用户创建的聊天室

    private List<RoomInfo> joined;//用户加入的聊天室
    
    private List<RoomInfo> lastVisit;//最近访问的聊天室
    
    private List<RoomInfo> recommend;//推荐的聊天室
    
    private List<RoomInfo> nearBy;//附近的聊天室



    public List<RoomInfo> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<RoomInfo> recommend) {
		this.recommend = recommend;
	}

	public List<RoomInfo> getNearBy() {
		return nearBy;
	}

	public void setNearBy(List<RoomInfo> nearBy) {
		this.nearBy = nearBy;
	}

	public List<RoomInfo> getJoined() {
		return joined;
	}

	public void setJoined(List<RoomInfo> joined) {
		this.joined = joined;
	}

	public List<RoomInfo> getChatRooms() {
        return chatRooms;
    }

    public void setChatRooms(List<RoomInfo> chatRooms) {
        this.chatRooms = chatRooms;
    }

    public ChatRoomInfo getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(ChatRoomInfo chatRoom) {
        this.chatRoom = chatRoom;
    }

	public List<RoomInfo> getCreated() {
		return created;
	}

	public void setCreated(List<RoomInfo> created) {
		this.created = created;
	}

	public List<RoomInfo> getLastVisit() {
		return lastVisit;
	}

	public void setLastVisit(List<RoomInfo> lastVisit) {
		this.lastVisit = lastVisit;
	}

}

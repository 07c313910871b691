/*
 * Stand-in for a type of the Taldelor chat SDK (its library and server can't be had here), written
 * from the app's callers; the replacement itself is com.taldelor.api.TaldelorAPI.
 */
package com.talsanor.browser.api;

import java.io.Serializable;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一条聊天消息：文字、图片（文件路径）、语音（文件路径和时长）或自定义数据。
 * Each message gets its own id (from 1 up) and its creation time when it is created.
 */
public class TaldelorMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 刚创建 */
	public static final int STATUS_CREATED = 0;
	/** 发送中 */
	public static final int STATUS_SENDING = 3;
	/** 已发送 */
	public static final int STATUS_SENT = 4;
	/** 发送失败 */
	public static final int STATUS_SEND_FAILED = 5;

	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	private final long id;
	private final long date;
	private final TaldelorMessageType type;
	private final TaldelorUser sender;
	private final TaldelorUser receiver;
	private String text;
	/** 图片或语音文件 */
	private String mediaPath;
	/** 语音时长（毫秒） */
	private int duration;
	private byte[] userData;
	private byte[] extraData;
	private int status = STATUS_CREATED;

	private TaldelorMessage(TaldelorMessageType type, TaldelorUser sender, TaldelorUser receiver) {
		this.id = NEXT_ID.getAndIncrement();
		this.date = System.currentTimeMillis();
		this.type = type;
		this.sender = sender;
		this.receiver = receiver;
	}

	public static TaldelorMessage createTextMessage(TaldelorUser sender, TaldelorUser receiver, String text) {
		TaldelorMessage message = new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeText, sender, receiver);
		message.text = text;
		return message;
	}

	public static TaldelorMessage createImageMessage(TaldelorUser sender, TaldelorUser receiver, String imagePath) {
		TaldelorMessage message = new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeImage, sender, receiver);
		message.mediaPath = imagePath;
		return message;
	}

	/**
	 * 语音消息：录音文件和时长（毫秒）。
	 */
	public static TaldelorMessage createAudioMessage(TaldelorUser sender, TaldelorUser receiver, String audioPath,
			int duration) {
		TaldelorMessage message = new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeAudio, sender, receiver);
		message.mediaPath = audioPath;
		message.duration = duration;
		return message;
	}

	/**
	 * 自定义数据消息：保存 data 的前 len 个字节。
	 */
	public static TaldelorMessage createUserDataMessage(TaldelorUser sender, TaldelorUser receiver, byte[] data,
			int len) {
		TaldelorMessage message = new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeUserData, sender,
				receiver);
		message.userData = Arrays.copyOf(data, len);
		return message;
	}

	public long getId() {
		return id;
	}

	/** 创建时间（毫秒） */
	public long getDate() {
		return date;
	}

	public TaldelorMessageType getType() {
		return type;
	}

	public TaldelorUser getSender() {
		return sender;
	}

	public TaldelorUser getReceiver() {
		return receiver;
	}

	public String getText() {
		return text;
	}

	public String getMediaPath() {
		return mediaPath;
	}

	public int getDuration() {
		return duration;
	}

	/** 附加数据，没有时为 null */
	public byte[] getExtraData() {
		return extraData;
	}

	public void putExtraData(byte[] extraData) {
		this.extraData = extraData;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "TaldelorMessage [id=" + id + ", type=" + type + ", sender=" + (sender != null ? sender.name : null)
				+ ", receiver=" + (receiver != null ? receiver.name : null) + ", text=" + text + ", mediaPath="
				+ mediaPath + ", duration=" + duration + ", status=" + status + "]";
	}
}

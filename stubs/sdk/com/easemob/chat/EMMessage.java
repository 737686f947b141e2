// Stand-in for the Easemob chat SDK's EMMessage: a text chat message, sent by the current user or received
// from a peer, with its time, send status, unread mark and string attributes (such as a sender's nick).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Direct { SEND, RECEIVE }

	public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

	private final String msgId = String.valueOf(NEXT_ID.incrementAndGet());
	private final Direct direct;
	private final String text;
	private final long msgTime = System.currentTimeMillis();
	private final Map<String, String> attributes = new HashMap<>();
	private String from;
	private String to;
	private volatile Status status = Status.CREATE;
	private volatile boolean unread;

	EMMessage(Direct direct, String from, String to, String text) {
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.text = text;
		this.unread = direct == Direct.RECEIVE;
	}

	/** A text message from the current user to the user {@code to}; hand it to EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(Direct.SEND, null, to, text);
	}

	/** A text message to the current user from the user {@code from}; the chat server hands it over through
	 * EMChatManager.receiveMessage. */
	public static EMMessage createTxtReceiveMessage(String text, String from) {
		return new EMMessage(Direct.RECEIVE, from, null, text);
	}

	/** The other side of the conversation this message belongs to. */
	public String getUserName() {
		return direct == Direct.SEND ? to : from;
	}

	public String getMsgId() {
		return msgId;
	}

	public Direct direct() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Status status() {
		return status;
	}

	public boolean isUnread() {
		return unread;
	}

	public synchronized void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public synchronized String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}

	void setFrom(String from) {
		this.from = from;
	}

	void setTo(String to) {
		this.to = to;
	}

	void setStatus(Status status) {
		this.status = status;
	}

	void setUnread(boolean unread) {
		this.unread = unread;
	}

	/** The copy the peer receives of a message sent to it. */
	synchronized EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(Direct.RECEIVE, from, to, text);
		copy.attributes.putAll(attributes);
		copy.status = Status.SUCCESS;
		return copy;
	}
}

/*
 * Serializable conversation row whose identity is its conversationId alone. equals and hashCode
 * ignore the name, count, red point and time, so sets and list lookups treat two rows with the
 * same id as one conversation.
 */
package com.valvirix.hei.bean;

import java.io.Serializable;

/**
 * 会话, conversationId相同即为同一会话
 */
public class Conversation implements Serializable {

	private static final long serialVersionUID = 1L;
	private int conversationId;
	private String userName;
	private int count;
	/**
	 * Stored as an int flag that isRedPoint turns into a boolean.
	 */
	private int redPoint;
	private long lastTime;

	public int getConversationId() {
		return conversationId;
	}

	public void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isRedPoint() {
		// Only 1 reads as true; 0, 2 or any other value reads as false.
		return redPoint == 1;
	}

	public void setRedPoint(int redPoint) {
		this.redPoint = redPoint;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Conversation && ((Conversation) o).conversationId == conversationId;
	}

	@Override
	public int hashCode() {
		// The id itself serves as the hash, which matches equals.
		return conversationId;
	}
}

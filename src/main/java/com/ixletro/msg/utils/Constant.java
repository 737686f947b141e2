/*
 * String keys for three fixed list entries and an account-removed marker, kept as shared
 * constants.
 */
package com.ixletro.msg.utils;

public class Constant {
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";

	public static final String ACCOUNT_REMOVED = "account_removed";
}

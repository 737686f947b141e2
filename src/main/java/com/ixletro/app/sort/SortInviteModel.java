package com.ixletro.app.sort;

/**
 * One contact of the invite-friends list: name, phone number, the letter (A-Z or "#") it is filed
 * under, and whether it is ticked for a group invite.
 */
public class SortInviteModel {

	private String name;
	private String phone;
	private String sortLetters;
	private boolean checked;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

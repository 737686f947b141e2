package com.ixletro.app.entity;

import java.io.Serializable;

/**
 * One fan (a subscriber the puber may write to). Parsed by Gson inside a FansGroupInfo; the
 * selected ones ride in an Intent under "fans". checked is screen state only: transient, so Gson
 * neither reads nor writes it.
 */
public class FansInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nick;
	private transient boolean checked;

	public String getId() {
		return id;
	}

	public String getNick() {
		return nick;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

package com.ixletro.app.entity;

/**
 * One push channel the server offers: name is "baidu", "getui" or "xiaomi", display its label,
 * is_default "1" for the server default and used "1" for the one in use. Parsed by Gson.
 */
public class PushChanelsInfo {

	private String name;
	private String display;
	private String is_default;
	private String used;

	public String getName() {
		return name;
	}

	public String getDisplay() {
		return display;
	}

	public String getIs_default() {
		return is_default;
	}

	public String getUsed() {
		return used;
	}
}

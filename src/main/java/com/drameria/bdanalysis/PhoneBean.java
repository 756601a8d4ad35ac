package com.drameria.bdanalysis;

/**
 * One phone number of a contact. Stored with Gson, so it keeps plain fields.
 */
public class PhoneBean {
	private String name;
	private String number;
	private String pinyin;

	public PhoneBean(String name, String number, String pinyin) {
		this.name = name;
		this.number = number;
		this.pinyin = pinyin;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}

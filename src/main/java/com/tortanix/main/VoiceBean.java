package com.tortanix.main;

/**
 * One line of the voice chat list: state 1 is the user's line, any other state the robot's.
 */
public class VoiceBean {
	private int state;
	private String message;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

/*
 * Plain holder for one map analysis outcome: count and text default to 0 and empty, the timer
 * value is whatever callers set, and the error flag stays null until set.
 */
package com.drameria.bdanalysis;

public class AnalysisMapBean {
	private int MapSize=0;
	private String MapText="";
	private long timer;
	private Boolean iserror;
	public long getTimer() {
		return timer;
	}
	public void setTimer(long timer) {
		this.timer = timer;
	}
	public int getMapSize() {
		return MapSize;
	}
	public void setMapSize(int mapSize) {
		MapSize = mapSize;
	}
	public String getMapText() {
		return MapText;
	}
	public void setMapText(String mapText) {
		MapText = mapText;
	}
	public Boolean getIserror() {
		return iserror;
	}
	public void setIserror(Boolean iserror) {
		this.iserror = iserror;
	}

 

	
}

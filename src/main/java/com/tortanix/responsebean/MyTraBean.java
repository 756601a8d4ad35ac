package com.tortanix.responsebean;

/**
 * One point of the "trackList" of a getTrackInfo reply. Nothing in the app reads its fields.
 */
public class MyTraBean {
}

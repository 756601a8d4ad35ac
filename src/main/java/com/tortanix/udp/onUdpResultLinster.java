/*
 * Callback contract for delivering a UDP result as a status code plus text.
 */
package com.tortanix.udp;

public interface onUdpResultLinster {
	public void UdpDownResultData(int statuCode, String results);
}

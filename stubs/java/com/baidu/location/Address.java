// Stand-in for the Baidu Location SDK's Address: the address text of a fix (null unless the
// client asked for addresses).
package com.baidu.location;

public class Address {
	public final String address;

	Address(String address) {
		this.address = address;
	}
}

/*
 * Holds a fixed server URL that getUrl returns unchanged.
 */
package com.melrivik.fireplayer;

public class GetServerUrl {
	static String url = "http://host.example/latest";

	public static String getUrl() {
		return url;
	}
}

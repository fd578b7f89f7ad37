package com.allano.android;

/**
 * One form value of a request to the game server.
 */
public class Pair {
	public final String key;
	public final String value;

	public Pair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}

package com.rentanix.adlib.exad;

import java.util.Date;

/**
 * A cached ad server outcome. timeout and persistentTimeout are in seconds; intervalIndex is the
 * network back-off step.
 */
final class CacheEntry {
	boolean persistent = false;
	int code = 0;
	String content = null;
	Date time = null;
	long timeout = 0;
	long persistentTimeout = 0;
	int intervalIndex = 0;
}

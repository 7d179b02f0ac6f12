/*
 * Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry):
 * the listener interface the app implements.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

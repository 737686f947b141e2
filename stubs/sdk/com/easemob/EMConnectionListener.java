// Stand-in for the Easemob chat SDK's EMConnectionListener: told when the chat connection comes up or drops
// (error -1023 account removed, -1014 logged in on another device).
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}

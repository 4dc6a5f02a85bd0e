// Stand-in for the game framework's connection to the game server (com.evrabex.net).
package com.evrabex.net;

public class GameConn {

	String ip;

	public void openDirect(String ip, boolean retry) {
		this.ip = ip;
	}
}

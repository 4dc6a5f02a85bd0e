// Stand-in for the game framework's connection pool (com.evrabex.net): one game connection and its login handler.
package com.evrabex.net;

public class ConnPool {

	private static final LoginHandler loginHandler = new LoginHandler();
	private static final GameConn gameConn = new GameConn();

	public static LoginHandler getLoginHandler() {
		return loginHandler;
	}

	public static GameConn getGameConn() {
		return gameConn;
	}

	public static void close() {
		gameConn.ip = null;
	}

	/** The net has timed out while no game server is connected. */
	public static boolean isNetTimeout() {
		return gameConn.ip == null;
	}
}

// Stand-in for the game framework's constants (com.evrabex.common): the game server is on this machine.
package com.evrabex.common;

public class Consts {
	public static final String DEFAULT_IP = "127.0.0.1";
}

// Stand-in for the game's main menu (com.evrabex.welcome.main): showServer opens the server list.
package com.evrabex.welcome.main;

public class MainMenu {
	public static boolean showServer = false;
}

// Stand-in for the game's region flags (com.evrabex.region).
package com.evrabex.region;

public class Region {
	public static boolean isUC = false;
}

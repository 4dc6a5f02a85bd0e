// Stand-in for the game framework's screen (com.evrabex.window).
package com.evrabex.window;

import javax.microedition.lcdui.Graphics;

public abstract class Activity {

	public abstract void init();

	public abstract void paint(Graphics g);

	public abstract void doing();
}

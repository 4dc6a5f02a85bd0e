/*
 * Pay screen that overrides the window Activity's init, paint and doing hooks with empty bodies.
 */
package com.dorvafen.channelutil.pay;

import com.evrabex.window.Activity;

import javax.microedition.lcdui.Graphics;

public class PayMainView extends Activity {

	@Override
	public void init() {
	}
	
	@Override
	public void paint(Graphics g) {
	}
	
	@Override
	public void doing() {
	}
	
}

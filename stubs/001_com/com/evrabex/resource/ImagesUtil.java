// Stand-in for the game framework's image loader (com.evrabex.resource): an Image from an Android drawable.
package com.evrabex.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import j2ab.android.appstar.J2ABMIDletActivity;

import javax.microedition.lcdui.Image;

public class ImagesUtil {
	public static Image createImage(int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(J2ABMIDletActivity.DEFAULT_ACTIVITY.getResources(), id);
		int[] rgb = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(rgb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Image.createRGBImage(rgb, bitmap.getWidth(), bitmap.getHeight(), true);
	}
}

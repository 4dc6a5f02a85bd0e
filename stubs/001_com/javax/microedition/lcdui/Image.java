// Stand-in for J2AB's MIDP Image. It holds the ARGB pixels of an Android Bitmap, not the Bitmap
// itself, because Robolectric loads javax.* classes outside its Android sandbox.
package javax.microedition.lcdui;

public class Image {

	private final int[] rgb;
	private final int width;

	private Image(int[] rgb, int width) {
		this.rgb = rgb;
		this.width = width;
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		return new Image(rgb, width);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return rgb.length / width;
	}
}

// Stand-in for the UC game SDK's text helper.
package cn.uc.gamesdk.util;

public class TextUtil {
	/** A text is valid when it holds more than white space. */
	public static boolean isValid(String text) {
		return text != null && text.trim().length() > 0;
	}
}

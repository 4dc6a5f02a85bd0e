// Stand-in for J2AB's MIDP Graphics.
package javax.microedition.lcdui;

public class Graphics {
}

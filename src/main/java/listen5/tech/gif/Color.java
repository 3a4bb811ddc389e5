/*
 * Reads the 8-bit red, green and blue channels from a packed int, with red in bits 16-23 and blue
 * in the low byte.
 */
package listen5.tech.gif;

public class Color {
    int rgba;
    public Color(int rgba) {
        this.rgba = rgba;
    }
    public int getRed() {
        return (rgba >> 16) & 0xFF;
    }
    public int getGreen() {
        return (rgba >> 8) & 0xFF;
    }
    public int getBlue() {
        return (rgba) & 0xFF;
    }
}

/*
 * Mutable width and height pair with a selection flag that starts cleared.
 */
package app.model;

public class Dimensions {
    public int width, height;
    public boolean selected;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
        selected = false;
    }
}

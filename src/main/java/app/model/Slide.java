/*
 * Image path plus timing for one slide: show and transition durations default to 1000 ms,
 * transition to 0, and equality compares only the path.
 */
package app.model;

public class Slide {

    public String path;
    public long duration;
    public long transitionDuration;
    public int transition;

    public Slide(String path) {
        this.path = path;
        duration = 1000;
        transitionDuration = 1000;
        transition = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Slide) {
            Slide slide = (Slide) obj;
            return path.equals(slide.path);
        }
        return false;
    }
}

/*
 * Name and source pair with a selection flag that starts cleared; tracks are equal only when both
 * name and source match, so these two must be non-null on the receiving track.
 */
package app.model;

public class Track {

    public String name;
    public String source;
    public boolean selected;

    public Track(String name, String source) {
        this.name = name;
        this.source = source;
        selected = false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Track) {
            Track track = (Track) obj;
            return name.equals(track.name) && source.equals(track.source);
        }
        return false;
    }
}

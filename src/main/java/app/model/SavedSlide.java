/*
 * Parcelable record of a slide's label, source, selection flag and start and end times, written to
 * a Parcel and rebuilt from it field by field.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedSlide implements Parcelable {
    public String label;
    public String source;
    public boolean selected;
    public long start;
    public long end;

    public SavedSlide() {

    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(source);
        // The boolean travels as one byte, 1 or 0, and the reading side treats any nonzero byte as
        // true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(start);
        dest.writeLong(end);
    }

    public static final Parcelable.Creator<SavedSlide> CREATOR = new Parcelable.Creator<SavedSlide>() {
        @Override
        public SavedSlide createFromParcel(Parcel in) {
            return new SavedSlide(in);
        }

        @Override
        public SavedSlide[] newArray(int size) {
            return new SavedSlide[size];
        }
    };

    /**
     * Fields must be read in exactly the order writeToParcel writes them, since a Parcel carries
     * no field names.
     */
    public SavedSlide(Parcel in) {
        label = in.readString();
        source = in.readString();
        selected = in.readByte() != 0;
        start = in.readLong();
        end = in.readLong();
    }
}

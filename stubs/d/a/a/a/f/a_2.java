// Stand-in for the file picker library's composite filter, which is not served.
package d.a.a.a.f;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Accepts a file when every filter it is given accepts it; with none given it accepts every file.
 */
public class a_2 implements FileFilter, Serializable {
    private final ArrayList<FileFilter> filters;

    public a_2(ArrayList<FileFilter> filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(File file) {
        for (FileFilter filter : filters) {
            if (!filter.accept(file)) return false;
        }
        return true;
    }
}

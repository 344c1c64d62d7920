/*
 * Returns true for each entry, so a listing filtered through it keeps every name.
 */
package movie.maker.app.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts every name, folders included.
 */
public class AcceptAllFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return true;
    }
}

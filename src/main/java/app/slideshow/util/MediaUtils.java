/*
 * Static helpers for the slideshow: a permission dialog, decoding and letterboxing a slide into a
 * screen-sized bitmap, recursive file listing and deletion, stream and ByteBuffer copying, setting
 * labels and boolean preferences. Aspect-ratio codes 1, 2 and 3 mean the same ratios in
 * makeSlideBitmap and aspectRatioLabel, and any other value means square. Both preference methods
 * share the lazily opened static prefs, so whichever runs first opens it.
 */
package app.slideshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;

import io.github.obriza.materialfilepicker.ui.FilePickerActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import app.slideshow.text.ByteStrings;
import movie.maker.app.dialog.AllowClickListener;
import movie.maker.app.dialog.RefuseClickListener;
import movie.maker.app.filter.AcceptAllFilter;
import app.model.ItemKey;
import app.model.Slide;
import app.model.Track;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.R;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class MediaUtils {

    public static SharedPreferences prefs;

    public static void showPermissionDialog(final Activity activity) {
        // The dialog cannot be dismissed by back or by tapping outside it, so one of the two
        // buttons must be chosen.
        new AlertDialog.Builder(activity).setMessage(R.string.permission_msg).setPositiveButton(R.string.allow, new AllowClickListener(activity)).setNegativeButton(R.string.refuse, new RefuseClickListener(activity)).setCancelable(false).show();
    }

    public static BitmapFactory.Options readImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in and no pixels are allocated, so callers decode
        // a second time with a sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while both halved sides still reach the target, so the result is a power of
            // two. Example: 4000x3000 with 1000x750 requested goes 1, 2, 4 and stops because
            // 1500/4 = 375 < 750.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap makeSlideBitmap(Slide slide, int aspectRatio) {
        int bW;
        int bH;
        // 1 = 4:3, 2 = 16:9, 3 = 9:16, anything else = 1:1
        switch (aspectRatio) {
            case 1:
                // A landscape screen keeps its height and derives the width; a portrait screen
                // keeps its width and derives the height. Example: a 1080x1920 portrait screen at
                // 4:3 gives 1080x810.
                bW = MainActivity.screenHeight < MainActivity.screenWidth ? 4 * MainActivity.screenHeight / 3 : MainActivity.screenWidth;
                bH = MainActivity.screenHeight < MainActivity.screenWidth ? MainActivity.screenHeight : 3 * MainActivity.screenWidth / 4;
                break;
            case 2:
                bW = MainActivity.screenHeight < MainActivity.screenWidth ? 16 * MainActivity.screenHeight / 9 : MainActivity.screenWidth;
                bH = MainActivity.screenHeight < MainActivity.screenWidth ? MainActivity.screenHeight : 9 * MainActivity.screenWidth / 16;
                break;
            case 3:
                bW = MainActivity.screenHeight < MainActivity.screenWidth ? 9 * MainActivity.screenHeight / 16 : MainActivity.screenWidth;
                bH = MainActivity.screenHeight < MainActivity.screenWidth ? MainActivity.screenHeight : 16 * MainActivity.screenWidth / 9;
                break;
            default:
                bW = MainActivity.screenHeight < MainActivity.screenWidth ? MainActivity.screenHeight : MainActivity.screenWidth;
                bH = MainActivity.screenHeight < MainActivity.screenWidth ? MainActivity.screenHeight : MainActivity.screenWidth;
                break;
        }
        // Odd sides are rounded up to even: 16:9 on a 1080-wide portrait screen gives 9*1080/16 =
        // 607, so the height becomes 608.
        Bitmap bitmap = Bitmap.createBitmap(bW % 2 == 0 ? bW : bW + 1, bH % 2 == 0 ? bH : bH + 1, Bitmap.Config.ARGB_8888);
        BitmapFactory.Options options = readImageBounds(slide.path);
        int inSampleSize = calculateInSampleSize(options, MainActivity.screenWidth, MainActivity.screenHeight);
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = inSampleSize;
        Bitmap src = BitmapFactory.decodeFile(slide.path, decodeOptions);
        int dstWidth = bitmap.getWidth();
        int dstHeight = bitmap.getHeight();
        if (dstWidth > 0 && dstHeight > 0) {
            try {
                float srcWidth = src.getWidth();
                float srcHeight = src.getHeight();
                // Taking the larger ratio fits the whole image inside the canvas without cropping.
                // Example: 2000x1500 into 1080x608 gives ratios of about 1.85 and 2.47, so the
                // image becomes about 810x608.
                float scale = Math.max(srcWidth / dstWidth, srcHeight / dstHeight);
                Bitmap dest = Bitmap.createScaledBitmap(src, (int) (srcWidth / scale), (int) (srcHeight / scale), false);
                if (dest != null) {
                    if (dest != src) src.recycle();
                    src = dest;
                }
            } catch (Exception ex) {
                // A failed decode leaves src null, so getWidth throws a NullPointerException that
                // lands here. The null check below then returns the blank canvas.
                ex.printStackTrace();
            }
        }
        if (src != null) {
            Canvas canvas = new Canvas(bitmap);
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Centres the image with equal bars on each side: 810 wide on a 1080 canvas starts at
            // left 135.
            int left = rect.width() / 2 - src.getWidth() / 2;
            int top = rect.height() / 2 - src.getHeight() / 2;
            canvas.drawBitmap(src, left, top, new Paint());
        }
        return bitmap;
    }

    public static void collectMedia(List<ItemKey> album, List<Track> media, String dirPath) {
        AcceptAllFilter filter = new AcceptAllFilter();
        Collection<File> mf = listFilesRecursive(new File(dirPath), filter, -1);
        File[] tracks = mf.toArray(new File[mf.size()]);
        for (File f : tracks) {
            // Skips files whose parent folder name starts with a dot. Each kept file becomes a
            // track labelled with its folder name.
            if (f.getParentFile() != null && !f.getParentFile().getName().startsWith(".")) {
                media.add(new Track(f.getAbsolutePath(), f.getParentFile().getName()));
                ItemKey key = new ItemKey(f.getParentFile().getName(), f.getAbsolutePath());
                // Whether a key counts as present depends on ItemKey equality, so only the first
                // equal key is kept.
                if (!album.contains(key)) {
                    album.add(key);
                }
            }
        }
    }

    public static String aspectRatioLabel(Context ctx, int aspectRatio) {
        switch (aspectRatio) {
            case 1:
                return ctx.getString(R.string._4_3);
            case 2:
                return ctx.getString(R.string._16_9);
            case 3:
                return ctx.getString(R.string._9_16);
        }
        return ctx.getString(R.string._1_1);
    }

    public static String musicLabel(Context ctx, String music) {
        if (music == null) return ctx.getString(R.string.off);
        if (music.equals("music.aac")) return ctx.getString(R.string.music_default);
        // Any other value is treated as a path and shown by its last segment. If there is no
        // slash, lastIndexOf gives -1 and the whole string is returned.
        return (music.substring(music.lastIndexOf("/") + 1));
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            // Children go first because File.delete does not remove a directory that still has
            // entries.
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    // A negative depth recurses without limit.
    public static Collection<File> listFilesRecursive(File directory, FilenameFilter filter, int recurse) {
        Vector<File> files = new Vector<>();
        File[] entries = directory.listFiles();
        if (entries == null) return files;
        for (File entry : entries) {
            if (filter == null || filter.accept(directory, entry.getName())) {
                files.add(entry);
            }
            // A positive depth descends only into directories. A negative depth descends into
            // every entry, and a plain file yields null from listFiles, so its call adds nothing.
            // The filter decides only what is collected, not where recursion goes.
            if (recurse <= -1 || (recurse > 0 && entry.isDirectory())) {
                // The depth is lowered for the child call and then restored, so each sibling sees
                // the same value. A depth of 1 lists this directory plus the entries of its
                // immediate subdirectories.
                recurse -= 1;
                files.addAll(listFilesRecursive(entry, filter, recurse));
                recurse += 1;
            }
        }
        return files;
    }

    public static void copy(InputStream in, OutputStream out) {
        try {
            int length;
            // Copies in 1024-byte chunks until read reports end of stream; neither stream is
            // closed or flushed here.
            byte[] buffer = new byte[1024];
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (Throwable th) {
            // Checked IOExceptions escape unwrapped, so callers see the original exception type.
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without having to declare checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable is thrown unchanged. The return type only lets callers write throw
        // rethrow(th).
        throw (T) thr;
    }

    public static void openFilePicker(Activity activity) {
        // Callers must match 101 in onActivityResult to receive the picked file.
        int requestCode = 101;
        String initialDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        Boolean closeable = Boolean.TRUE;
        ArrayList<FileFilter> filters = new ArrayList<>();
        d.a.a.a.f.a_2 filter = new d.a.a.a.f.a_2(filters);
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra("arg_filter", filter);
        intent.putExtra("arg_closeable", closeable);
        if (initialDirectory != null) {
            intent.putExtra("arg_current_path", initialDirectory);
        }
        intent.putExtra("arg_file_pick", true);
        intent.putExtra("arg_add_dirs", false);
        activity.startActivityForResult(intent, requestCode);
    }

    public static int skipBytes(ByteBuffer buffer, int skip) {
        // Clamps to the bytes left: with 10 remaining and a skip of 16 it returns 10. The Buffer
        // cast binds the call to Buffer.position rather than ByteBuffer's covariant override,
        // which older runtimes lack.
        int toSkip = Math.min(buffer.remaining(), skip);
        ((Buffer) buffer).position(buffer.position() + toSkip);
        return toSkip;
    }

    public static void transferBytes(ByteBuffer dest, ByteBuffer src) {
        // Copies as many bytes as both buffers allow. dest advances on both paths, but src's
        // position is left unchanged, so the caller must advance src itself.
        if (src.hasArray()) {
            byte[] srcArray = src.array();
            int srcOffset = src.arrayOffset();
            // This is the array index of the first unread byte, since a heap buffer may start at
            // arrayOffset.
            int srcMark = srcOffset + src.position();
            int srcAvail = src.remaining();
            int dstAvail = dest.remaining();
            int bytesToPut = Math.min(dstAvail, srcAvail);
            dest.put(srcArray, srcMark, bytesToPut);
            return;
        }
        int remaining = dest.remaining();
        byte[] buffer = new byte[Math.min(src.remaining(), remaining)];
        src.duplicate().get(buffer);
        dest.put(buffer);
    }

    public static String readString(ByteBuffer buffer, int length) {
        ByteBuffer slice = sliceBuffer(buffer, length);
        byte[] bytes = new byte[slice.remaining()];
        ByteBuffer duplicate = slice.duplicate();
        duplicate.get(bytes);
        return ByteStrings.fromBytes(bytes);
    }

    public static final ByteBuffer sliceBuffer(ByteBuffer bufferToSlice, int length) {
        // The duplicate shares content and gets a limit of position + length, and the original
        // then moves past those bytes. length must not exceed the bytes remaining, or Buffer
        // throws IllegalArgumentException.
        ByteBuffer sliceBuffer = bufferToSlice.duplicate();
        ((Buffer) sliceBuffer).limit(bufferToSlice.position() + length);
        ((Buffer) bufferToSlice).position(bufferToSlice.position() + length);
        return sliceBuffer;
    }

    public static ByteBuffer copyRemaining(ByteBuffer buffer) {
        ByteBuffer duplicate = ByteBuffer.allocate(buffer.remaining());
        // put reads from a duplicate, so the source position is unchanged. flip then sets position
        // 0 and the limit to the copied count so the result can be read.
        duplicate.put(buffer.duplicate());
        ((Buffer) duplicate).flip();
        return duplicate;
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, Boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory value at once and writes to disk in the background without
        // reporting failure.
        editor.apply();
    }
}

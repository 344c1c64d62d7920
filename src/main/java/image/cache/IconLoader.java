/*
 * Background HandlerThread that decodes reduced-size images for keyed requests and hands them back
 * to the main thread. submit records the latest path for a key in pending and queues a message.
 * The worker then reads pending when the message runs and reuses the shared BitmapLruCache entry
 * for that path when one exists. Otherwise it decodes the file at roughly a quarter of screen size
 * and posts a BitmapSetTask to mainHandler. handler is created only in onLooperPrepared, so submit
 * needs the looper to have started first.
 */
package image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.slideshow.util.MediaUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

public class IconLoader<T> extends HandlerThread {

    public static final int MESSAGE_LOAD_IMAGE = 0;

    public BitmapLruCache memoryCache;
    public Callback<T> callback;
    public ConcurrentMap<T, String> pending = new ConcurrentHashMap<>();
    public Handler handler;
    public Handler mainHandler;

    public IconLoader(Handler mainHandler, BitmapLruCache memoryCache) {
        super("IconThread");
        this.mainHandler = mainHandler;
        this.memoryCache = memoryCache;
    }

    public void submit(T key, String path) {
        // A null path cancels the request, so a message already queued for this key finds nothing
        // and does nothing.
        if (path == null) {
            pending.remove(key);
        } else {
            pending.put(key, path);
            handler.obtainMessage(MESSAGE_LOAD_IMAGE, key).sendToTarget();
        }
    }

    @Override
    public void onLooperPrepared() {
        handler = new Handler(new RequestHandler());
    }

    public class RequestHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            Bitmap bitmap;

            switch (msg.what) {
                case MESSAGE_LOAD_IMAGE:
                    @SuppressWarnings("unchecked")
                    T key = (T) msg.obj;
                    String path = pending.get(key);
                    if (path != null) {
                        if (memoryCache.get(path) == null) {
                            BitmapFactory.Options optionsBounds = MediaUtils.readImageBounds(path);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The decode target is a quarter of the screen in each dimension, for
                            // example 270x480 on a 1080x1920 screen.
                            options.inSampleSize = MediaUtils.calculateInSampleSize(optionsBounds, MainActivity.screenWidth/4, MainActivity.screenHeight/4);
                            bitmap = BitmapFactory.decodeFile(path, options);
                            // A failed decode leaves the key in pending and posts nothing to the
                            // main thread.
                            if (bitmap == null) return true;
                            if (memoryCache.get(path) == null) {
                                memoryCache.put(path, bitmap);
                            }
                        } else {
                            bitmap = memoryCache.get(path);
                        }
                        mainHandler.post(new BitmapSetTask(IconLoader.this, key, path, bitmap));
                    }
                    break;

                default:
                    break;
            }

            return true;
        }
    }

    public interface Callback<T> {
    }

}

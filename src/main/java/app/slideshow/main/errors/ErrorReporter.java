package app.slideshow.main.errors;

/**
 * Reports a failed background job to the screen that started it.
 */
public class ErrorReporter {

    public interface ErrorCallback {
        void onError(Exception e);
    }
}

package callback;

// Replacement for the download library's callback: the error, or null and the result.
public interface DownloadCallback<T> {

    void onComplete(Exception e, T result);
}

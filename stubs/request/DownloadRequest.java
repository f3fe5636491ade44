package request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callback.DownloadCallback;

// Replacement for the download library's request: an HTTP GET of the url into the file on a
// background thread; the callback runs on the main thread with the file, or with the error
// (a non-2xx status is an IOException).
public class DownloadRequest {

    private final String url;
    private File file;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest into(File file) {
        this.file = file;
        return this;
    }

    public void enqueue(final DownloadCallback<File> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    download();
                } catch (Exception e) {
                    file.delete();
                    error = e;
                }
                final Exception e = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(e, e == null ? file : null);
                    }
                });
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}

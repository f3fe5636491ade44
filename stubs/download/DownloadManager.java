package download;

import android.content.Context;

import request.DownloadRequest;

// Replacement for the download library's entry point: load(url) starts a download request.
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance(Context context) {
        return INSTANCE;
    }

    public DownloadRequest load(String url) {
        return new DownloadRequest(url);
    }
}

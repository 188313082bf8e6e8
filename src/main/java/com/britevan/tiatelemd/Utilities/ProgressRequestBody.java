/*
 * Streams a file into an OkHttp request body while reporting progress. writeTo posts
 * onProgressTitle with the file count first, then a percentage each time its integer value
 * changes, then onFinish, all to the main thread through a Handler. The content type comes from
 * Utils.getMimeType on the path, with application/octet-stream when that returns null.
 */
package com.britevan.tiatelemd.Utilities;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file request body that reports upload progress. The callbacks run on the main thread.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    private final int fileCount;
    private final File mFile;
    private final UploadCallbacks mListener;
    /**
     * Bound to the main looper. writeTo runs on whatever thread performs the call, so every
     * callback is posted rather than called directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onProgressTitle(int fileCount);

        void onFinish();
    }

    public ProgressRequestBody(int fileCount, File file, UploadCallbacks listener) {
        this.fileCount = fileCount;
        this.mFile = file;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        String mimeType = Utils.getMimeType(mFile.getPath());
        return MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType);
    }

    @Override
    public long contentLength() throws IOException {
        // Reporting the file size lets OkHttp send a Content-Length header instead of using
        // chunked encoding.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onProgressTitle(fileCount);
            }
        });
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            int lastPercentage = -1;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Computed in long arithmetic before the cast, so large files do not overflow; for
                // example, 1024 of 4096 bytes gives 25. The zero check avoids dividing by a
                // reported length of zero.
                final int percentage = fileLength == 0 ? 100 : (int) (100 * uploaded / fileLength);
                // Posting only on change limits the main-thread queue to at most 101 updates,
                // however many 2048-byte chunks the file has.
                if (percentage != lastPercentage) {
                    lastPercentage = percentage;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgressUpdate(percentage);
                        }
                    });
                }
            }
        }
        // onFinish is posted once the last byte is written to the sink, not when the server
        // responds. If OkHttp writes the body again, the whole callback sequence repeats.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFinish();
            }
        });
    }
}

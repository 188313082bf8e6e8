// Stand-in for the file loader library: downloads a URL into a file in the cache dir on a background thread.
package com.krishna.fileloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileLoader {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String uri;

    private FileLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static FileLoader with(Context context) {
        return new FileLoader(context);
    }

    public FileLoader load(String uri) {
        this.uri = uri;
        return this;
    }

    public void asFile(final FileRequestListener<File> listener) {
        final FileLoadRequest request = new FileLoadRequest(uri);
        final String source = uri;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(source);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoad(request, new FileResponse<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(request, e);
                        }
                    });
                }
            }
        }).start();
    }

    private File download(String source) throws IOException {
        if (source == null || source.isEmpty()) {
            throw new IOException("No URL to load");
        }
        URL url = new URL(source);
        // Files always land in a file_loader folder in the app's cache, unlike the library, whose
        // fromDirectory call lets the caller pick the folder; this stub has no such call.
        File dir = new File(context.getCacheDir(), "file_loader");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String name = url.getPath();
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = "download";
        }
        File file = new File(dir, Integer.toHexString(source.hashCode()) + "_" + name);
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + source);
                }
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
        return file;
    }
}

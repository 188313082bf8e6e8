/*
 * Reads the URL extra and downloads the file with FileLoader, showing a progress bar until it
 * arrives. It then opens the file in the PDF view at the first page, and shows an error toast when
 * the URL is missing or the download fails. The close button just finishes the screen.
 */
package com.britevan.tiatelemd.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.button.MaterialButton;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;
import com.britevan.tiatelemd.R;

import java.io.File;

/**
 * Downloads the PDF at the "pdf_view_url" extra and shows it. It uses the chat attachment
 * viewer's layout with the image view hidden.
 */
public class PdfDownloaderActivity extends BaseActivity {

    private PDFView pdfView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_pdfimage_view);
        pdfView = findViewById(R.id.pdfView);
        progressBar = findViewById(R.id.progressBar);
        MaterialButton btnClose = findViewById(R.id.btnClose);
        // The shared layout also holds an image viewer, which stays hidden here.
        findViewById(R.id.imageViews).setVisibility(View.GONE);
        btnClose.setOnClickListener(view -> finish());

        String pdfUrl = getIntent().getStringExtra("pdf_view_url");
        // A null or empty URL shows the error toast, and the screen stays open with nothing loaded
        // until the user closes it.
        if (pdfUrl == null || pdfUrl.isEmpty()) {
            showToast(getResources().getString(R.string.loading_error));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.VISIBLE);
        // The download runs asynchronously; the listener below gets either the file or the error.
        FileLoader.with(this)
                .load(pdfUrl)
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        progressBar.setVisibility(View.GONE);
                        // Opens at page index 0 with vertical swiping and double-tap enabled.
                        pdfView.fromFile(response.getBody())
                                .defaultPage(0)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .load();
                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        // On failure the PDF view stays visible but empty, and the toast reports
                        // the error.
                        progressBar.setVisibility(View.GONE);
                        showToast(getResources().getString(R.string.loading_error));
                    }
                });
    }
}

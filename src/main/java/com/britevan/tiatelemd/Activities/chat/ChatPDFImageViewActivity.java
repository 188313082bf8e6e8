/*
 * Shows a chat attachment full screen, either a PDF or an image, chosen by the boolean isChatPDF
 * intent extra and located by the filePath extra. Images load through Glide straight into a
 * zoomable TouchImageView. PDFs are first fetched to a local File by FileLoader and then rendered
 * in a PDFView. Each path shows only its own view and keeps the progress bar visible until loading
 * succeeds or fails. The close button just finishes the activity.
 */
package com.britevan.tiatelemd.Activities.chat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.google.android.material.button.MaterialButton;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;
import com.britevan.tiatelemd.Activities.BaseActivity;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Utilities.TouchImageView;

import java.io.File;

public class ChatPDFImageViewActivity extends BaseActivity {
    /**
     * Stays null when the filePath extra is absent; both loaders take this value as their source.
     */
    private String filePath;
    private PDFView pdfView;
    private MaterialButton btnClose;
    private ProgressBar progressBar;
    private TouchImageView imageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_pdfimage_view);
        pdfView = findViewById(R.id.pdfView);
        btnClose = findViewById(R.id.btnClose);
        progressBar = findViewById(R.id.progressBar);
        imageViews = findViewById(R.id.imageViews);

        btnClose.setOnClickListener(view -> finish());

        if (getIntent().hasExtra("filePath")) {
            filePath = getIntent().getStringExtra("filePath");
        }
        // A launch without a true isChatPDF flag, including one with no flag at all, is shown as
        // an image.
        if (getIntent().hasExtra("isChatPDF") && getIntent().getBooleanExtra("isChatPDF", false)) {
            showPdfData();
        } else {
            showImage();
        }
    }

    /**
     * Swaps the PDF view out for the image view before loading, so only one viewer is ever
     * visible.
     */
    private void showImage() {
        progressBar.setVisibility(View.VISIBLE);
        imageViews.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);
        // Both listener methods return false, so Glide still does its normal handling of putting
        // the result into the target. The listener only hides the progress bar.
        Glide.with(this).load(filePath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageViews);
    }

    private void showPdfData() {
        progressBar.setVisibility(View.VISIBLE);
        imageViews.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);
        // FileLoader resolves the path to a File asynchronously, and rendering starts only in
        // onLoad, once the file body is available.
        FileLoader.with(this)
                .load(filePath)
                .asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        Log.d("tiatelemdstroke", "onLoad: ");
                        // The bar is hidden as soon as the file arrives, before the PDF is parsed,
                        // so any page errors reported below surface only as a toast.
                        progressBar.setVisibility(View.GONE);
                        File pdfFile = response.getBody();
                        // Renders from the first page with no password, vertical swiping,
                        // double-tap zoom and annotations drawn.
                        pdfView.fromFile(pdfFile)
                                .password(null)
                                .defaultPage(0)
                                .enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .onDraw(new OnDrawListener() {
                                    @Override
                                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

                                    }
                                })
                                .onPageError(new OnPageErrorListener() {
                                    @Override
                                    public void onPageError(int page, Throwable t) {
                                        Log.d("tiatelemdstroke", "onPageError: ");
                                        showToast(getResources().getString(R.string.loading_error));

                                    }
                                })
                                .onPageChange(new OnPageChangeListener() {
                                    @Override
                                    public void onPageChanged(int page, int pageCount) {
                                        Log.d("tiatelemdstroke", "onPageChanged: ");
                                    }
                                })
                                .onTap(new OnTapListener() {
                                    @Override
                                    public boolean onTap(MotionEvent e) {
                                        // Returning false leaves the tap unconsumed.
                                        return false;
                                    }
                                })
                                .onRender(new OnRenderListener() {
                                    @Override
                                    public void onInitiallyRendered(int nbPages) {
                                    }
                                })
                                .enableAnnotationRendering(true)
                                .load();
                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        // Handles failure to obtain the file itself, as opposed to the per-page
                        // errors handled during rendering.
                        Log.d("tiatelemdstroke", "onError: ");
                        progressBar.setVisibility(View.GONE);
                        showToast(getResources().getString(R.string.loading_error));

                    }
                });
    }
}

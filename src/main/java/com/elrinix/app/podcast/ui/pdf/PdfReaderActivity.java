/*
 * Opens a PDF episode and lays its pages out in a vertical list. onCreate resolves the episode's
 * play path. Inside the callable, a path starting with http is downloaded into the cache as the
 * episode id plus .pdf, and a local path is used as is. Either file is then opened as a
 * PdfRenderer. The callable and its result run on the schedulers set by
 * RxSchedulers.applySchedulers. show either reveals the error text or keeps the renderer and
 * installs an adapter that draws each page as it is bound. onDestroy closes the renderer.
 */
package com.elrinix.app.podcast.ui.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrinix.app.podcast.base.TitleBarActivity;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.utils.RxSchedulers;
import com.elrinix.app.redcast.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import com.orhanobut.logger.Logger;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * Shows a PDF episode page by page: its downloaded file, or its media URL fetched to the cache
 * first in the background.
 */
public class PdfReaderActivity extends TitleBarActivity {
    @BindView(R.id.pb_loading)
    View pbLoading;
    @BindView(R.id.tv_pdf_error)
    View tvPdfError;
    @BindView(R.id.rv_pdf_pages)
    RecyclerView rvPdfPages;

    /**
     * Set only when opening succeeded; every bind reads it and onDestroy closes it.
     */
    private PdfRenderer renderer;

    public static void start(Context context, Episode episode) {
        // The episode travels as a Serializable extra under "episode", which onCreate reads back.
        context.startActivity(new Intent(context, PdfReaderActivity.class).putExtra("episode", episode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_pdf_reader);
        ButterKnife.bind(this);
        // The extra is required, because the title line below dereferences it.
        final Episode episode = (Episode) getIntent().getSerializableExtra("episode");
        getTitleBar().setDisplay(5);
        getTitleBar().init(R.drawable.back_btn_bg, 0, 0);
        ((TextView) getTitleBar().findViewById(R.id.title_bar_text)).setText(episode.getTitle());
        getTitleBar().leftBtn.setOnClickListener(v -> {
            finish();
            applyTransitionAnimation();
        });
        // Resolved once, before the background work; the failure log reports the same value.
        final String path = EpisodePlayer.resolvePlayPath(episode, this);
        addSubscription(Observable.fromCallable(() -> {
                    // Any path starting with "http" is fetched, which includes https. The cache
                    // name depends only on the episode id, so opening the same episode again
                    // overwrites the file.
                    File file = path.startsWith("http") ? fetch(path, new File(getCacheDir(), episode.getId() + ".pdf"))
                            : new File(path);
                    // The renderer takes ownership of the descriptor, so closing the renderer in
                    // onDestroy releases the file too.
                    return new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(this::show, e -> {
                    Logger.e(e, "pdf open failed: " + path);
                    show(null);
                }));
    }

    private static File fetch(String url, File file) throws Exception {
        // execute() runs the request synchronously on the calling thread, which is why fetch is
        // called only inside the callable.
        ResponseBody body = ApiClient.getApi().downloadEpisode(url).execute().body();
        // try-with-resources closes both streams even when the copy throws.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KiB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return file;
    }

    private void show(PdfRenderer result) {
        // The loading bar hides on success and on failure alike.
        pbLoading.setVisibility(View.GONE);
        if (result == null) {
            tvPdfError.setVisibility(View.VISIBLE);
            return;
        }
        renderer = result;
        rvPdfPages.setLayoutManager(new LinearLayoutManager(this));
        rvPdfPages.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView view = new ImageView(parent.getContext());
                view.setAdjustViewBounds(true);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            /** Each page is drawn at the list's width when its row is bound. */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                PdfRenderer.Page page = renderer.openPage(position);
                // A page is never drawn narrower than its own width: a 1080px list and a 612pt
                // page give 1080, while a 400px list gives 612.
                int width = Math.max(rvPdfPages.getWidth(), page.getWidth());
                // The height keeps the page's aspect ratio using integer division: width 1080 and
                // a 612×792 page give 1080*792/612 = 1397.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
                        Bitmap.Config.ARGB_8888);
                // The bitmap is filled white first so that areas the page leaves transparent show
                // as paper. With a null clip and transform, render scales the page to fill the
                // whole bitmap.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next bind opens another.
                page.close();
                ((ImageView) holder.itemView).setImageBitmap(bitmap);
            }

            @Override
            public int getItemCount() {
                // The count is fixed for the open document, because the renderer is set before the
                // adapter and is not replaced afterwards.
                return renderer.getPageCount();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The renderer is null when opening failed or had not finished yet.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }
}

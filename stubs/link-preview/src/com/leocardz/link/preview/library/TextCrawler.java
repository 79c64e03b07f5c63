/*
 * Stand-in for the link-preview library, which no registry serves: the members that the app calls,
 * written for this project. It fetches and reads the page with jsoup. See README.md.
 */
package com.leocardz.link.preview.library;

import android.os.Handler;
import android.os.Looper;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

public class TextCrawler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Raised by cancel(); an answer whose request began under an older value is dropped. */
    private volatile int generation;

    /**
     * Fetches url off the main thread and reads its title, description and up to maxImages image
     * URLs; onPre comes first, onPos on the main thread afterwards.
     */
    public void makePreview(final LinkPreviewCallback callback, final String url, final int maxImages) {
        final int requestGeneration = generation;
        callback.onPre();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = new SourceContent();
                boolean failed = false;
                try {
                    read(Jsoup.connect(url).get(), content, maxImages);
                } catch (IOException e) {
                    failed = true;
                }
                final boolean isNull = failed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestGeneration == generation) callback.onPos(content, isNull);
                    }
                });
            }
        }, "TextCrawler");
        thread.setDaemon(true);
        thread.start();
    }

    /** Drops the answers of the requests under way. */
    public void cancel() {
        generation++;
    }

    private static void read(Document document, SourceContent content, int maxImages) {
        String title = meta(document, "og:title");
        content.setTitle(title.isEmpty() ? document.title() : title);
        String description = meta(document, "og:description");
        content.setDescription(description.isEmpty() ? meta(document, "description") : description);
        for (Element image : document.select("meta[property=og:image], img[src]")) {
            if (content.getImages().size() >= maxImages) break;
            String src = image.hasAttr("content") ? image.absUrl("content") : image.absUrl("src");
            if (!src.isEmpty() && !content.getImages().contains(src)) content.getImages().add(src);
        }
    }

    private static String meta(Document document, String name) {
        Element element = document.selectFirst("meta[property=" + name + "], meta[name=" + name + "]");
        return element == null ? "" : element.attr("content").trim();
    }
}

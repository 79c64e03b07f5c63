/*
 * Holder for one nearby-article row. It shows the title and distance, then fills the photo either
 * from a URL already stored on the Geosearch or by crawling the article page for a preview image.
 * The crawler callback and the Picasso callback drive the same Lottie spinner and image view. The
 * crawled URL is written back to the item, so a later bind skips the crawl. Taps and long presses
 * pass the bound Geosearch to the adapter callback when one was given.
 */
package rs.brarolix.nearbywiki.adapter.view_holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import rs.brarolix.nearbywiki.R;
import rs.brarolix.nearbywiki.adapter.UniversalAdapter;
import rs.brarolix.nearbywiki.data.UserRepo;
import rs.brarolix.nearbywiki.model.Geosearch;
import rs.brarolix.nearbywiki.model.RecyclerItem;
import rs.brarolix.nearbywiki.networking.UrlHelperKt;
import rs.brarolix.nearbywiki.utils.GeosearchUtils;

public class GeosearchViewHolder extends BasicHolder {

    /**
     * Passed to the crawler as its image cap; only the first image of the result is used anyway.
     */
    private static final int MAX_PHOTOS_QUANTITY = 1;

    private TextView tvTitle;
    private TextView tvDistance;
    private ImageView imageViewArticlePhoto;
    private LottieAnimationView lottieViewLoading;
    private View contentHolder;
    /**
     * Item of the latest bind; the asynchronous callbacks read this field, not the item they were
     * started for.
     */
    private Geosearch geosearch;

    /**
     * One crawler per holder, so cancel() in generateCell touches only this row's request.
     */
    private TextCrawler textCrawler = new TextCrawler();

    public GeosearchViewHolder(View itemView, UniversalAdapter.Callback callback) {
        super(itemView, callback);
        lottieViewLoading = itemView.findViewById(R.id.idLottieLoading);
        imageViewArticlePhoto = itemView.findViewById(R.id.idArticlePhoto);
        tvTitle = itemView.findViewById(R.id.idTitle);
        tvDistance = itemView.findViewById(R.id.idDistance);
        contentHolder = itemView.findViewById(R.id.idContainer);
    }

    @Override
    public void generateCell(RecyclerItem recyclerItem) {
        if (!(recyclerItem instanceof Geosearch)) return;
        geosearch = (Geosearch) recyclerItem;
        tvTitle.setText(geosearch.getTitle());
        tvDistance.setText(GeosearchUtils.getDistanceAsText(geosearch));

        contentHolder.setOnClickListener(this);
        contentHolder.setOnLongClickListener(this);
        // A rebound row drops the preview still coming for its previous item.
        textCrawler.cancel();
        fetchArticlePreview();
    }

    private void fetchArticlePreview() {
        LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {

            @Override
            public void onPre() {
                // Spinner on and a white image hide the previous item's photo while the page is
                // crawled.
                lottieViewLoading.setVisibility(View.VISIBLE);
                imageViewArticlePhoto.setImageResource(R.color.white);
            }

            @Override
            public void onPos(SourceContent sourceContent, boolean isNull) {
                // No image on the page: the placeholder stands in and the spinner stops here,
                // because loadPhoto will not run.
                if (sourceContent.getImages().isEmpty()) {
                    lottieViewLoading.setVisibility(View.GONE);
                    imageViewArticlePhoto.setImageResource(R.drawable.ic_wikipedia_placeholder);
                } else {
                    // Cached on the model, so the next bind of this item goes straight to
                    // loadPhoto below.
                    geosearch.setPhotoUrl(sourceContent.getImages().get(0));
                    loadPhoto();
                }
            }
        };


        // Example: on the first bind the URL is empty, so the page is crawled; once onPos has
        // stored an image URL, rebinding the same item loads that URL directly.
        if (!TextUtils.isEmpty(geosearch.getPhotoUrl())) {
            lottieViewLoading.setVisibility(View.VISIBLE);
            loadPhoto();
        } else {
            // The page id is one of the user's language's Wikipedia, where the geosearch ran.
            textCrawler.makePreview(linkPreviewCallback, UrlHelperKt.getPageUrlForPageId(geosearch.getPageid().toString(), UserRepo.INSTANCE.getUserLocale()), MAX_PHOTOS_QUANTITY);
        }
    }

    private void loadPhoto() {
        // Cleared first so a recycled row does not flash the old photo.
        imageViewArticlePhoto.setImageResource(R.color.white);
        Picasso.get().load(geosearch.getPhotoUrl()).into(imageViewArticlePhoto, new Callback() {
            @Override
            public void onSuccess() {
                lottieViewLoading.setVisibility(View.GONE);
            }

            // A failed load shows the placeholder.
            @Override
            public void onError(Exception e) {
                lottieViewLoading.setVisibility(View.GONE);
                imageViewArticlePhoto.setImageResource(R.drawable.ic_wikipedia_placeholder);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (callback != null) callback.onItemClick(geosearch);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true only when a callback exists marks the long press as consumed; with no
        // callback the event is left to the view.
        if (callback != null) {
            callback.onItemLongClick(geosearch);
            return true;
        }
        return false;
    }

}

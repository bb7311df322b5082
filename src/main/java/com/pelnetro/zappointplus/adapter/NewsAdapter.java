/*
 * Shows news items as rows with a title and HTML-rendered detail text whose inline images load
 * asynchronously through the Fresco image pipeline. While the detail is parsed, each image tag
 * gets a LevelListDrawable placeholder. downloadImage fetches the decoded bitmap, adds it as a
 * second level of that same drawable, switches to it and re-sets the TextView's text so the span
 * picks up the new size. Tapping a row passes the item's url to the listener given to
 * setmListener, which must be set before a row is tapped.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelnetro.zappointplus.adapter.ViewHolders.SimpleView;
import com.pelnetro.zappointplus.listeners.OnActionItemClickListener;
import com.pelnetro.zappointplus.model.data.News;
import com.quarevia.quarevia.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<SimpleView> {

    private static final String LOG_TAG = "NewsAdapter";

    Context mContext;
    List<News> newsList;
    OnActionItemClickListener mListener;

    public void setmListener(OnActionItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public SimpleView onCreateViewHolder(ViewGroup parent, int i) {
        return SimpleView.create(parent.getContext(), parent);
    }

    public NewsAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(final SimpleView holder, int i) {
        final News news = newsList.get(i);
        // The shared row layout's checkbox has no role in news rows.
        holder.mCheck.setVisibility(View.GONE);
        holder.mText.setText(news.title);
        // Html.fromHtml calls this once per image tag, with the tag's src as source.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Log.d(LOG_TAG, "source " + source);
                // placeholder shown until the real image is downloaded
                LevelListDrawable drawable = new LevelListDrawable();

                Drawable empty =
                        mContext.getResources().getDrawable(R.drawable.z_bizcard_d);
                drawable.addLevel(0, 0, empty);
                // Fixed bounds reserve space before the real image size is known. They are
                // replaced with the bitmap's dimensions once it loads.
                drawable.setBounds(0, 0, 540, 304);
                downloadImage(holder.mDescription, source, drawable);
                return drawable;
            }
        };
        // SPANNABLE makes getText return a Spannable, which downloadImage passes back to setText
        // to refresh the images.
        holder.mDescription.setText(Html.fromHtml(news.detail, imageGetter, null), TextView.BufferType.SPANNABLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickLink(news.url);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (newsList == null) {
            return 0;
        }
        return newsList.size();
    }

    /**
     * Replaces the list reference and rebinds all rows; a null list shows no rows.
     */
    public void updateNews(List<News> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    /**
     * drawable must be the LevelListDrawable created in the image getter, because the callback
     * casts it.
     */
    public void downloadImage(final TextView parent, String url, final Drawable drawable) {
        Uri uri = Uri.parse(url);

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);

        DataSubscriber dataSubscriber =
                new BaseBitmapDataSubscriber() {

                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        // A bitmap can report a null config, in which case ARGB_8888 is used for
                        // the copy.
                        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                        // The drawable keeps its own copy rather than the bitmap the pipeline
                        // handed to the callback.
                        BitmapDrawable bmpDrawable = new BitmapDrawable(mContext.getResources(), bitmap.copy(config, false));
                        ((LevelListDrawable)drawable).addLevel(1, 1, bmpDrawable);
                        ((LevelListDrawable)drawable).setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        ((LevelListDrawable)drawable).setLevel(1);
                        // re-set the text so the TextView picks up the new drawable
                        parent.setText(parent.getText());
                        // The new bounds can change the TextView's height, so the containing view
                        // is asked to lay out again.
                        parent.getParent().requestLayout();
                    }

                    // On failure nothing changes, and the placeholder stays at level 0.
                    @Override
                    public void onFailureImpl(DataSource dataSource) {

                    }
                };

        // Callbacks run on the main thread so the TextView can be updated.
        dataSource.subscribe(dataSubscriber, UiThreadImmediateExecutorService.getInstance());
    }

}

/*
 * Pager adapter that shows two kinds of ad pages in one sequence: native ads first, then self ads,
 * each with its own layout and view holder. Positions below the native list size are native pages
 * (type 0); the rest are self ads (type 1), indexed by the position minus that size. getView
 * reuses a convertView when its tag holds the matching holder and otherwise inflates one, then
 * fills it, loading covers through Fresco with a 720×488 resize and a postprocessor that tints the
 * bitmap. setSelfAds and addNativeAd change the lists and call notifyDataSetChanged. When looping,
 * the count becomes Integer.MAX_VALUE and positions wrap modulo the real item count.
 */
package com.brinedor.lock.screen.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.Postprocessor;
import com.brinedor.applock.lockscreen.R;
import com.brinedor.fbselfadslib.selfads.AdsPagerAdapter;
import com.brinedor.fbselfadslib.selfads.SelfAd;

import java.util.LinkedList;
import java.util.List;

public class FbSelfAdsPagerAdapter extends AdsPagerAdapter {

    public final String logTag = this.getClass().getSimpleName() + "---";
    private final LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private List<NativeAd> nativeAds;//第三方的ads
    private List<SelfAd> selfAds;
    /**
     * False from the constructor; when true, getCount and toRealPosition switch to the endless
     * mode.
     */
    private boolean looping;
    private Context context;


    public FbSelfAdsPagerAdapter(Context context, final View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);

        looping = false;
        nativeAds = new LinkedList<>();
        selfAds = new LinkedList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = this.getItemViewType(position);

        NativeAdViewHolder nativeAdViewHolder = null;
        SelfAdViewHolder selfAdViewHolder = null;
        if (convertView == null) {
            switch (viewType) {
                case 0:
                    nativeAdViewHolder = new NativeAdViewHolder();
                    convertView = inflateNativeAdView(nativeAdViewHolder);
                    break;
                case 1:
                    selfAdViewHolder = new SelfAdViewHolder();
                    convertView = inflateSelfAdView(selfAdViewHolder);
                    break;
                default://一定不会运行到这里
                    break;
            }
        } else {
            // A recycled view may belong to the other type; its tag shows which holder it carries,
            // and a mismatch inflates a fresh view instead of casting.
            switch (viewType) {
                case 0:
                    Object tag = convertView.getTag();
                    if (tag instanceof NativeAdViewHolder) {
                        nativeAdViewHolder = (NativeAdViewHolder) tag;
                    } else {
                        nativeAdViewHolder = new NativeAdViewHolder();
                        convertView = inflateNativeAdView(nativeAdViewHolder);
                    }
                    break;
                case 1:
                    tag = convertView.getTag();
                    if (tag instanceof SelfAdViewHolder) {
                        selfAdViewHolder = (SelfAdViewHolder) tag;
                    } else {
                        selfAdViewHolder = new SelfAdViewHolder();
                        convertView = inflateSelfAdView(selfAdViewHolder);
                    }
                    break;
            }
        }

        switch (viewType) {
            case 0:
                // unregisterView detaches the ad from any view it was bound to before, since
                // registerViewForInteraction at the end binds it to this possibly recycled view.
                NativeAd nativeAd = nativeAds.get(toRealPosition(position));
                nativeAd.unregisterView();
                nativeAdViewHolder.title.setText(nativeAd.getAdTitle());
                nativeAdViewHolder.description.setText(nativeAd.getAdBody());

                Uri uri = Uri.parse(nativeAd.getAdCoverImage().getUrl());
                // The cover is decoded at no more than 720×488 and passed through postprocessor
                // before display.
                com.facebook.imagepipeline.request.ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(uri).setPostprocessor(postprocessor).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(720,488)).build();

                // Passing the view's current controller as the old one lets Fresco reuse it
                // instead of building a new controller on every bind.
                com.facebook.drawee.backends.pipeline.PipelineDraweeController draweeController = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(nativeAdViewHolder.cover.getController()).build();
                nativeAdViewHolder.cover.setController(draweeController);

                String button = nativeAd.getAdCallToAction();
                nativeAdViewHolder.actionButton.setText(button);

                com.facebook.ads.AdChoicesView choiceView = new com.facebook.ads.AdChoicesView(context, nativeAd, true);
                // Clearing first keeps a recycled view from collecting one choice view per bind.
                nativeAdViewHolder.choiceLayout.removeAllViews();
                nativeAdViewHolder.choiceLayout.addView(choiceView);

                nativeAd.registerViewForInteraction(convertView);
                break;
            case 1:
                // With 2 native ads and 3 self ads and no looping, position 3 maps to self ad
                // index 3 − 2 = 1.
                SelfAd selfAd = selfAds.get(toRealPosition(position) - nativeAds.size());

                selfAdViewHolder.title.setText(selfAd.getTitle());
                selfAdViewHolder.description.setText(selfAd.getDescribe());

                selfAdViewHolder.actionButton.setText(selfAd.getAtc());
                // The SelfAd rides on the button's tag so the shared clickListener can tell which
                // ad was tapped; the root view's tag stays the holder.
                selfAdViewHolder.actionButton.setTag(selfAd);

                String coverUrl = selfAd.getIcon();
                // With an empty icon URL the cover is left untouched, so a recycled view keeps the
                // image it showed before.
                if (!TextUtils.isEmpty(coverUrl)) {
                    Uri coverUri = Uri.parse(coverUrl);
                    com.facebook.imagepipeline.request.ImageRequest coverRequest = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(coverUri).setPostprocessor(postprocessor).setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(720,488)).build();

                    com.facebook.drawee.backends.pipeline.PipelineDraweeController coverController = (com.facebook.drawee.backends.pipeline.PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(coverRequest).setOldController(selfAdViewHolder.cover.getController()).build();
                    selfAdViewHolder.cover.setController(coverController);
                }
                break;
        }

        return convertView;

    }

    /**
     * Fresco postprocessor shared by both cover requests; process tints the decoded bitmap in
     * place through applyCoverTint.
     */
    Postprocessor postprocessor =  new com.facebook.imagepipeline.request.BasePostprocessor() {
        @Override
        public String getName() {
            return "redMeshPostprocessor";
        }

        @Override
        public void process(Bitmap bitmap) {
            applyCoverTint(bitmap);
        }

    };

    /**
     * Paints a rectangle in the ad_cover_bg color over the bitmap's full w×h, changing it in
     * place; the return value is the same bitmap that was passed in.
     */
    private Bitmap applyCoverTint(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        int tintColor = context.getResources().getColor(R.color.ad_cover_bg);
        p.setColor(tintColor);
        canvas.drawBitmap(bitmap, 0f, 0f, p);
        canvas.drawRect(0f, 0f, w, h, p);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmap;
    }

    private View inflateSelfAdView(SelfAdViewHolder holder) {
        // Inflated without a parent; clickListener goes on both the action button and the whole
        // card, and the holder is kept as the root tag for later reuse.
        View convertView = inflater.inflate(R.layout.item_self_ad, null, false);
        holder.title = (TextView) convertView.findViewById(R.id.self_ad_title);
        holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.self_ad_cover);
        holder.description = (TextView) convertView.findViewById(R.id.self_ad_desc);
        holder.actionButton = (Button) convertView.findViewById(R.id.self_ad_act_button);
        if (clickListener != null) {
            holder.actionButton.setOnClickListener(clickListener);
            convertView.setOnClickListener(clickListener);
        }
        convertView.setTag(holder);
        return convertView;
    }

    private View inflateNativeAdView(NativeAdViewHolder holder) {
        // Native views get no click listener here; interaction comes from
        // registerViewForInteraction in getView.
        View convertView = inflater.inflate(R.layout.main_native_ad, null, false);

        holder.title = (TextView) convertView.findViewById(R.id.native_ad_title);
        holder.description = (TextView) convertView.findViewById(R.id.native_ad_description);
        holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.native_ad_img);

        holder.actionButton = (Button) convertView.findViewById(R.id.native_ad_act_button);
        holder.choiceLayout = (LinearLayout) convertView.findViewById(R.id.native_ad_choice);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public int getCount() {
        int realCount = looping ? Integer.MAX_VALUE : countItems();
        return realCount;
    }

    @Override
    public int getItemViewType(int position) {
        // 0: 第三方广告, 1: 自有广告
        if (nativeAds != null && (nativeAds.size() > 0 && position < nativeAds.size())) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private int toRealPosition(final int position) {
        // Example: with 5 items and looping on, position 12 maps to 2; without looping, positions
        // pass through unchanged.
        final int realPosition = looping ? position % countItems() : position;
        return realPosition;
    }

    private int countItems() {
        int size = 0;
        if (nativeAds != null) {
            size += nativeAds.size();
        }
        if (selfAds != null) {
            size += selfAds.size();
        }
        return size;
    }


    /**
     * Replaces the self ads with the contents of the given list, leaves the native ads as they
     * are, and refreshes the pager.
     */
    public void setSelfAds(List<SelfAd> selfAds) {
        if (this.selfAds == null) {
            this.selfAds = new LinkedList<>();
        }
        this.selfAds.clear();
        this.selfAds.addAll(selfAds);
        notifyDataSetChanged();
    }

    /**
     * Each new native ad takes the slot right after the earlier native ads and pushes every self
     * ad one position later.
     */
    public void addNativeAd(NativeAd nativeAd) {
        if (nativeAds == null) {
            nativeAds = new LinkedList<>();
        }
        nativeAds.add(nativeAd);
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // Native positions, and positions past the last self ad, keep the 5-second default (5000);
        // a self ad whose duration is 8 gives 8000. The position is used as passed, not wrapped by
        // toRealPosition.
        int duration = 5;
        if (nativeAds != null && position >= nativeAds.size()) {
            int realPosition = position - nativeAds.size();
            if (realPosition < selfAds.size()) {
                SelfAd selfAd = selfAds.get(realPosition);
                duration = selfAd.getDuration();
            }
        }
        return duration * 1000;
    }




    public static class SelfAdViewHolder {
        public TextView title;
        public TextView description;
        public SimpleDraweeView cover;
        public Button actionButton;
    }

    public static class NativeAdViewHolder {
        public TextView title;
        public TextView description;
        public SimpleDraweeView cover;
        public Button actionButton;
        public LinearLayout choiceLayout;
    }
}

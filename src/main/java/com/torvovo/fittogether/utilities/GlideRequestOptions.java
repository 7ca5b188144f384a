/*
 * Shared, preconfigured Glide RequestOptions presets that give each kind of image a fixed
 * placeholder, caching and timeout. Every preset sets a 120000 ms (two minute) timeout and a
 * placeholder drawable shown while the load runs. Most also disable transition animations with
 * dontAnimate and cache both source and decoded data on disk with DiskCacheStrategy.ALL.
 */
package com.torvovo.fittogether.utilities;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.torvovo.fittogether.R;

public class GlideRequestOptions {
    public static final RequestOptions profileImageOptions = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .placeholder(R.drawable.ic_default_profile_avatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Skips both the memory cache and the disk cache, so every load fetches the image again. This
     * lets a changed picture at an unchanged URL show up, at the cost of a fresh fetch each time.
     */
    public static final RequestOptions profileImageOptionsNoCache = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .skipMemoryCache(true)
            .placeholder(R.drawable.ic_default_profile_avatar)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * The only preset without dontAnimate. RESOURCE keeps only the decoded, transformed result on
     * disk, not the original download.
     */
    public static final RequestOptions mapsMarkerOptions = new RequestOptions()
            .timeout(120000)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.ic_default_profile_avatar);

    /**
     * Same settings as defaultPlaceHolderOptions and resourcePlaceHolderOptions. The R class is
     * written out in full but names the same drawable.
     */
    public static final RequestOptions imageOptions = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .placeholder(com.torvovo.fittogether.R.drawable.ic_image_place_holder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static final RequestOptions defaultPlaceHolderOptions = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .placeholder(R.drawable.ic_image_place_holder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static final RequestOptions defaultPlaceHolderOptionsForChallenge = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .placeholder(R.drawable.multichallenge_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static final RequestOptions resourcePlaceHolderOptions = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .placeholder(R.drawable.ic_image_place_holder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static final RequestOptions wizardsProfilePlaceHolderOptions = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .placeholder(R.drawable.profile_image_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static final RequestOptions wizardsCoverPlaceHolderOptions = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .placeholder(R.drawable.cover_image_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Identical settings to profileImageOptions.
     */
    public static final RequestOptions chatUserProfile = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .placeholder(R.drawable.ic_default_profile_avatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Priority.HIGH lets these thumbnail loads start ahead of normal-priority requests waiting in
     * Glide's queue.
     */
    public static final RequestOptions defaultThumbnailPlaceHolderOptions = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .priority(Priority.HIGH)
            .placeholder(R.drawable.ic_default_profile_avatar)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    public static final RequestOptions defaultThumbnailRectanglePlaceHolderOptions = new RequestOptions()
            .dontAnimate()
            .timeout(120000)
            .priority(Priority.HIGH)
            .placeholder(R.drawable.ic_image_place_holder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Priority.IMMEDIATE is the highest level, above HIGH, for images that should load before
     * everything else queued.
     */
    public static final RequestOptions defaultImmediateLoaderOptions = new RequestOptions()
            .dontAnimate()
            .priority(Priority.IMMEDIATE)
            .timeout(120000)
            .placeholder(R.drawable.ic_image_place_holder)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
}

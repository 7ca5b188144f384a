package com.torvovo.fittogether.pager.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;

/**
 * One page of a gallery pager: a single picture, full size and zoomable. The image path comes as
 * the server sends it, without a scheme. The picture's id, which callers pass, is not needed to show it.
 */
public class GalleryPageFragment extends Fragment {
    private static final String ARG_IMAGE = "image";

    public static GalleryPageFragment newInstance(String image, String id) {
        GalleryPageFragment fragment = new GalleryPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_IMAGE, image);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_page_item_view, container, false);
        ZoomageView ivImage = view.findViewById(R.id.ivImage);
        String image = getArguments() != null ? getArguments().getString(ARG_IMAGE) : null;
        String url = "https:" + image;
        try {
            // A missing or broken path shows the placeholder instead of a network load.
            if (image != null && Util.isValidURL(url)) {
                Glide.with(this)
                        .load(url)
                        .apply(GlideRequestOptions.defaultImmediateLoaderOptions)
                        .into(ivImage);
            } else {
                Glide.with(this)
                        .load(R.drawable.ic_image_place_holder)
                        .apply(GlideRequestOptions.defaultImmediateLoaderOptions)
                        .into(ivImage);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        return view;
    }
}

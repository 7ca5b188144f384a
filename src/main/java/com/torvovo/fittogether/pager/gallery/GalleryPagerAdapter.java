/*
 * Shows a list of album images, one per pager page. Each page is created by GalleryPageFragment
 * from the image at that position and that image's id turned into a string. The page count follows
 * the list size, and both methods read the list passed to the constructor.
 */
package com.torvovo.fittogether.pager.gallery;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.model.fitfeedsdata.AlbumImages;

import java.util.ArrayList;
import java.util.List;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The empty list is replaced at once by the constructor argument.
     */
    private List<AlbumImages> mList = new ArrayList<>();

    public GalleryPagerAdapter(Context context, FragmentManager fm, List<AlbumImages> imagesList) {
        super(fm);
        this.mList = imagesList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Fragment getItem(int position) {
        AlbumImages images = mList.get(position);
        // Concatenating with "" hands the id to the page as a String, whatever its type.
        return GalleryPageFragment.newInstance(images.getImage(), images.getId() + "");

    }

}

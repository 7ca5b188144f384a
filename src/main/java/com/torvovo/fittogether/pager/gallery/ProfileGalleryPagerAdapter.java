/*
 * Pages through a list of profile album photos, building one GalleryPageFragment per position from
 * the photo's image and its id converted to text. The count is the list's current size, and items
 * are fetched at the same index the pager asks for.
 */
package com.torvovo.fittogether.pager.gallery;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvovo.fittogether.model.profilephotos.AlbumPhoto;

import java.util.List;

public class ProfileGalleryPagerAdapter extends FragmentStatePagerAdapter {
    private final List<AlbumPhoto> mList;

    public ProfileGalleryPagerAdapter(Context context, FragmentManager fm, List<AlbumPhoto> mList) {
        super(fm);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Fragment getItem(int position) {
        AlbumPhoto photo = mList.get(position);
        // Concatenating with "" passes the id as a String whatever its type.
        return GalleryPageFragment.newInstance(photo.getImage(), photo.getId() + "");
    }
}

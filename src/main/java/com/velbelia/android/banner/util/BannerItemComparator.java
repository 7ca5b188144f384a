/*
 * Treats two banner items as the same item when their image URLs are equal.
 */
package com.velbelia.android.banner.util;

import com.velbelia.android.banner.model.BannerItem;

public class BannerItemComparator extends ListComparator<BannerItem> {
    @Override
    public boolean isEqual(BannerItem o1, BannerItem o2) {
        return o1.getImageUrl().equals(o2.getImageUrl());
    }
}

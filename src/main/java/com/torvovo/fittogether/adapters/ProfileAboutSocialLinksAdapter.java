/*
 * Fills rows from the shared profile_about_item_view layout with each SocialLinkItem's name and
 * link. The holder keeps the whole row as mainItemView, and onBindViewHolder decides for each
 * position whether that row gets a click listener. On a tap the link is given a scheme if it lacks
 * one, checked with Util.isValidURL and then passed to Util.launchURL.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.SocialLinkItem;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

/**
 * Shows the social links of the profile About page: the network's name and the link. A row with
 * a link opens it in the browser when tapped; a row without one shows "-" and does nothing.
 */
public class ProfileAboutSocialLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<SocialLinkItem> list;
    private final Context mContext;

    public ProfileAboutSocialLinksAdapter(List<SocialLinkItem> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // final so the anonymous listener can capture it; the listener reads this item rather
            // than the position.
            final SocialLinkItem item = list.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;
            itemHolder.tvTitle.setText(item.getName());
            if (TextUtils.isEmpty(item.getLink())) {
                itemHolder.tvValue.setText("-");
                // Clearing matters because rows are recycled: without it, a row that earlier held
                // a link would still open that old link.
                itemHolder.mainItemView.setOnClickListener(null);
            } else {
                itemHolder.tvValue.setText(item.getLink());
                itemHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Links are often saved without a scheme, e.g. "facebook.com/name".
                        String link = item.getLink().startsWith("http") ? item.getLink() : "https://" + item.getLink();
                        if (Util.isValidURL(link)) {
                            Util.launchURL(mContext, link);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same layout as ProfileAboutChildAdapter, so tvTitle and tvValue ids match.
        View view = LayoutInflater.from(mContext).inflate(R.layout.profile_about_item_view, parent, false);
        return new ViewHolder(view);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle;
        public final CustomTextView tvValue;

        public ViewHolder(View view) {
            super(view);
            // The whole row is the click target, not only the link text.
            mainItemView = view;
            tvTitle = view.findViewById(R.id.tvTitle);
            tvValue = view.findViewById(R.id.tvValue);
        }
    }
}

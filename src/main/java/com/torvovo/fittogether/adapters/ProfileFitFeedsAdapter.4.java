/*
 * Binds profile feed rows from a list of PostsItem records into RecyclerView holders, with one
 * binder each for event, challenge and check-in rows. Each binder reads the item at its position,
 * fills the holder's views, and runs the same setup for kudos, comments and the menu button before
 * adding listeners specific to that row type. The listeners capture the position and reread the
 * shared list when clicked, so the list must stay in step with the positions the adapter reports.
 * The mutable fields date, inFormat and outFormat are shared by every event bind rather than held
 * per row.
 */
package com.torvovo.fittogether.adapters;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.fitfeedsdata.ChallengeCategory;
import com.torvovo.fittogether.model.fitfeedsdata.Challenges;
import com.torvovo.fittogether.model.fitfeedsdata.Challengeto;
import com.torvovo.fittogether.model.fitfeedsdata.Post;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.notifications.Event;
import com.torvovo.fittogether.presentation.activities.CommentsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click, mention-query, hashtag, search, block and admin-action listener, so those
 * callbacks are routed back into this adapter.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener,
    OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {
  private final Context mContext;
  /**
   * Backing data that every position-based lookup reads, including lookups inside click listeners
   * that run after binding.
   */
  private final List<PostsItem> list;
  /**
   * Scratch holder for the last parsed event date, overwritten on each event bind.
   */
  private Date date;
  private SimpleDateFormat inFormat;
  private SimpleDateFormat outFormat;
  /**
   * Compared case-insensitively with a post's account id to decide whether a row is the viewer's
   * own post.
   */
  private String userId;

  /**
   * Always shows the menu dots; whether the post is the viewer's own is decided later, when the
   * dots are clicked.
   */
  private void setDotsView(PostsItem post, ImageView tvMenuView) {
    // The empty-string prefix turns a numeric account id into text so it can be compared with
    // userId.
    String currentAccountId = "" + post.getPost().getAccountId();
    boolean isMyPost = userId.equalsIgnoreCase(currentAccountId);
    tvMenuView.setVisibility(View.VISIBLE);
  }

  /**
   * The listener stores the row position, not the post, so it reads the item at that position in
   * the list when tapped.
   */
  private void setCommentClickListeners(final int position, CustomTextView tvView) {

    tvView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only opens comments when a connection is available; otherwise a toast is shown and
        // nothing starts.
        if (Util.isConnectingToInternet(mContext)) {
          Intent intent = new Intent(mContext, CommentsActivity.class);
          // CommentsActivity receives both the post id and the row position, so its result can be
          // matched back to this row.
          intent.putExtra("postId", list.get(position).getPost().getId());
          intent.putExtra("position", position);
          // Assumes the adapter's context is a MainActivity, because the result must come back
          // through that activity.
          MainActivity activity = (MainActivity) mContext;
          if (activity != null) {
            // Request code 401 is what the activity's result handler must match to recognise a
            // return from comments.
            activity.startActivityForResult(intent, 401);

          }

        } else {
          Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
        }

      }
    });

  }

  private void setCommentCount(PostsItem post, CustomTextView tvView) {
    int commentCount = post.getCommentCount();
    // A zero count shows as empty text instead of "0"; for example, 3 comments show "3".
    if (commentCount == 0) {
      tvView.setText("");
    } else {
      tvView.setText("" + commentCount);
    }

  }


  /**
   * Binds an event row: header, kudos, comments and menu first, then the event body, which is
   * filled only when the item has an event.
   */
  private void setEventHolder(RecyclerView.ViewHolder holder, int position) {

    final PostsItem data = list.get(position);
    final ViewHolderEvent viewHolder = (ViewHolderEvent) holder;
    final UserInfo user = data.getUser();
    final Post post = data.getPost();
    final Event event = data.getEvent();

    viewHolder.tvHeaderLeftTime.setText(data.getTime());
    boolean isKudo = data.isKudo();
    setKudos(isKudo, viewHolder.tvKudos, data);
    setKudosClickListeners(position, viewHolder.tvKudos);
    setCommentClickListeners(position, viewHolder.tvComments);
    setCommentCount(data, viewHolder.tvComments);
    setDotsView(data, viewHolder.tvMenuDots);


    setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);
    Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);
    Util.setProfileImage(user, viewHolder.ivUserImage, mContext);
    // First and last name joined by one space; a null part appears as the text "null".
    viewHolder.ivUserName.setText(user.getFirstName() + " " + user.getLastName());

    if (event != null) {
      String eventDesc = event.getDescription();
      // An empty or missing description hides the view, so a recycled holder does not keep the
      // previous row's text.
      if (eventDesc == null || eventDesc.equalsIgnoreCase("")) {
        viewHolder.tvDescription.setVisibility(View.GONE);
      } else {
        viewHolder.tvDescription.setVisibility(View.VISIBLE);
        setPostHeaderTextView(viewHolder.tvDescription, eventDesc, position);
        // Linkify runs after the text is set because it scans the text already in the view.
        Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
      }


      String imageFileName = event.getImageFileName();

      // A null, empty or "group.jpg" file name counts as no image, and the image view is hidden.
      if (imageFileName != null && !imageFileName.equalsIgnoreCase("group.jpg") && !imageFileName.equalsIgnoreCase("")) {
        String imagePath = "https:" + imageFileName;

        try {
          // URLs that fail the check hide the image instead of letting Glide try to load them.
          boolean isValidURL = Util.isValidURL(imagePath);
          if (isValidURL) {
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imagePath)
                .apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivImage);
          } else {
            viewHolder.ivImage.setVisibility(View.GONE);
          }


        } catch (Exception e) {
          Log.e("Error", e.toString());
        }

      } else {
        viewHolder.ivImage.setVisibility(View.GONE);
      }

      String shareWith = post.getShareWith();
      String name = data.getUser().getFirstName() + " " + data.getUser().getLastName();
      // Builds HTML so only the host's name is coloured; it is parsed with Html.fromHtml below, so
      // markup in the names would be interpreted too.
      String hostedBy = shareWith + " - Hosted by " + "<font color='#2F8352'>" + name + "" + "</font>";
      // tvDate shows the event title, not a date.
      viewHolder.tvDate.setText(event.getTitle());

      viewHolder.tvEventName.setText(Html.fromHtml(hostedBy));

      String dateRaw = event.getEventDate();
      String convertedString = Util.getEventDateFromString(dateRaw);
      // The converted date is split on the first two dash-separated parts; for a value like
      // "12-Mar", tvDay gets "12" and tvMonth gets "Mar". Without a dash, both views keep whatever
      // they showed before.
      if (convertedString.contains("-")) {
        String[] convertedValues = convertedString.split("-");
        viewHolder.tvDay.setText(convertedValues[0]);
        viewHolder.tvMonth.setText(convertedValues[1]);
      }

      boolean attending = data.getAttending();
      if (attending) {
        setAttendingOrNotAttending(true, viewHolder.btnJoin, viewHolder.btnJoinContainer);
      } else {
        setAttendingOrNotAttending(false, viewHolder.btnJoin, viewHolder.btnJoinContainer);
      }

      // Tapping the hosted-by line opens the host's profile.
      viewHolder.tvEventName.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          Util.launchProfile(mContext, data.getUser());
        }
      });

      try {
        // Any failure here is caught and logged, leaving tvTime unchanged from its previous
        // binding.
        date = inFormat.parse(event.getEventDate());
        // "EE" formats the short day-of-week name in the default locale; a Tuesday event starting
        // at "7:00 PM" shows "Tue @7:00 PM".
        outFormat = new SimpleDateFormat("EE");
        String day = outFormat.format(date);
        viewHolder.tvTime.setText(day + " @" + event.getEventStartTime());
      } catch (Exception e) {
        Log.d("dateFormat", e.getMessage());
      }
    }

    // Set outside the event check, so it is filled even for rows without an event.
    viewHolder.tvEventCreatorName.setText(user.getFirstName() + " " + user.getLastName());
    viewHolder.tvEventCreatorName.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (user != null) {
          Util.launchProfile(mContext, user);
        }

      }
    });

    // The holder is stored on its root view so code holding only the view can get back to the
    // holder.
    viewHolder.mainItemView.setTag(viewHolder);
    viewHolder.ivImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (event != null) {
          // Rebuilds the URL with the same scheme prefix used when loading, so the full-screen
          // viewer gets the same address.
          String urlImage = "https:" + event.getImageFileName();
          launchPicture(data, position, urlImage);
        }

      }
    });

    viewHolder.tvMenuDots.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // The viewer's own event or challenge offers only the delete dialog; anyone else's post
        // gets the other-post dialog.
        if (userId.equalsIgnoreCase("" + data.getPost().getAccountId())) {
          showMyPostActionDialogDeleteOnly(data);
        } else {
          showOtherPostActionDialog(data);
        }
      }
    });


    // Toggles attendance optimistically: the list item changes first, the list is redrawn, the
    // button is restyled, and then the add or remove request goes out.
    viewHolder.btnJoinContainer.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (event == null) {
          return;
        }
        if (Util.isConnectingToInternet(mContext)) {

          boolean attending = list.get(position).getAttending();
          if (attending) {
            if (!list.get(position).getAttending()) {
              return;
            }
            list.get(position).setAttending(false);
            // notifyDataSetChanged rebinds every visible row, which runs setEventHolder again and
            // re-attaches these listeners with the new state.
            notifyDataSetChanged();
            setAttendingOrNotAttending(false, viewHolder.btnJoin, viewHolder.btnJoinContainer);
            // "remove" and "add" are the action strings sent with the event id to record the
            // change.
            hitAttendingOrNotAttending(list.get(position).getEvent().getId(), "remove");
          } else {
            list.get(position).setAttending(true);
            notifyDataSetChanged();
            setAttendingOrNotAttending(true, viewHolder.btnJoin, viewHolder.btnJoinContainer);
            hitAttendingOrNotAttending(list.get(position).getEvent().getId(), "add");
          }

        } else {
          Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
        }

      }
    });

    viewHolder.ivHeaderLeftImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        showProfileImage(user);
      }
    });

    viewHolder.rlEventView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (event != null) {
          event.getGroupId();
          event.getFitspotId();
          event.getId().intValue();

          // Opens event details for a result, passing the position so the caller can update this
          // row when it returns.
          Util.launchEventDetailForResult(mContext, event.getId(), position);

        }
      }
    });
    // The whole row opens the same event details as the event block, but only when an event is
    // present.
    viewHolder.mainItemView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (event != null) {
          Util.launchEventDetailForResult(mContext, event.getId(), position);
        }

      }
    });

  }

  /**
   * Minimal holder that keeps the root view and a feed-type label.
   */
  private class ViewHolder extends RecyclerView.ViewHolder {
    public final CustomTextView tvFeedType;
    public final View mainItemView;

    public ViewHolder(View view) {
      super(view);
      mainItemView = view;
      tvFeedType = view.findViewById(R.id.tvFeedType);

    }

  }


  /**
   * Binds a challenge row: the challenger on the left, the first challenged user on the right, and
   * the category's counts and labels.
   */
  private void setChallengeHolder(RecyclerView.ViewHolder holder, int position) {
    final PostsItem data = list.get(position);
    final ViewHolderChallenge viewHolder = (ViewHolderChallenge) holder;
    Challenges challenge = data.getChallenges();
    List<Challengeto> challengeTo = data.getChallengeto();
    final UserInfo user = data.getUser();
    final ChallengeCategory challengeCategory = data.getChallengeCategory();

    boolean isKudo = data.isKudo();
    setKudos(isKudo, viewHolder.tvKudos, data);
    setKudosClickListeners(position, viewHolder.tvKudos);
    setCommentClickListeners(position, viewHolder.tvComments);
    setCommentCount(data, viewHolder.tvComments);
    setDotsView(data, viewHolder.tvMenuDots);

    if (user != null) {
      String firstName = user.getFirstName();
      viewHolder.tvLeftFirstName.setText(firstName);
      String lastName = user.getLastName();
      viewHolder.tvLeftLastName.setText(lastName);
      viewHolder.tvUserName.setText(firstName + " " + lastName);
      // The challenger's picture fills both the header image and the left challenge slot.
      Util.setChallengeImage(user, viewHolder.ivHeaderLeftImage, mContext);
      Util.setChallengeImage(user, viewHolder.ivLeftChallengeImage, mContext);

    } else {
      // Clears names when there is no user so recycled views do not show another row's challenger.
      viewHolder.tvLeftFirstName.setText("");
      viewHolder.tvLeftLastName.setText("");
    }

    Util.setSingleChallengeWinner(viewHolder.tvWinner1, viewHolder.tvWinner2, data);

    // Only the first entry of the challenged list is shown; further entries are ignored.
    if (!challengeTo.isEmpty()) {
      Challengeto challengeTo1 = challengeTo.get(0);
      if (challengeTo1 != null) {
        Util.setProfileImageForChallenge(challengeTo1, viewHolder.ivRightChallengeImage, mContext);
        viewHolder.tvRightFirstName.setText(challengeTo1.getFirstName());
        viewHolder.tvRightLastName.setText(challengeTo1.getLastName());
      }
    } else {
      viewHolder.tvRightFirstName.setText("");
      viewHolder.tvRightLastName.setText("");
    }
    // Blank or null remaining time hides the label rather than leaving an empty gap.
    if (TextUtils.isEmpty(data.getRemainingTime())) {
      viewHolder.tvRemainingTime.setVisibility(View.GONE);
    } else {
      viewHolder.tvRemainingTime.setVisibility(View.VISIBLE);
      viewHolder.tvRemainingTime.setText(data.getRemainingTime());
    }

    if (challengeCategory != null) {
      // Title is the category name and its type joined by a space.
      String title = challengeCategory.getName() + " " + challengeCategory.getCtype();
      viewHolder.tvHeaderLeftTitle.setText(title);
    } else {
      viewHolder.tvHeaderLeftTitle.setText("");
    }

    // Starts at 0 so that, with no challenge, the unit labels below fall through to blank.
    int categoryId = 0;
    if (challenge != null) {
      categoryId = challenge.getCategoryId();
      // Steps and calories are plain counts; other categories are distances
      if (categoryId == 1 || categoryId == 2) {
        viewHolder.tvLeftStepsCount.setText(Util.convertToCount(challenge.getFirstUserEndFitbitcount()));
        viewHolder.tvRightStepsCount.setText(Util.convertToCount(challenge.getSecondUserEndFitbitcount()));
      } else {
        // Any category other than 1 or 2 is shown through the miles formatter, including ids that
        // get no unit label below.
        viewHolder.tvLeftStepsCount.setText(Util.convertToMilesCount(challenge.getFirstUserEndFitbitcount()));
        viewHolder.tvRightStepsCount.setText(Util.convertToMilesCount(challenge.getSecondUserEndFitbitcount()));
      }

    } else {
      viewHolder.tvLeftStepsCount.setText("");
      viewHolder.tvRightStepsCount.setText("");
    }

    // Challenge rows prefix the time with " - ", unlike event and check-in rows.
    viewHolder.tvHeaderLeftTime.setText(" - " + data.getTime());

    // 1 is labelled Steps, 2 Calories, 3 Miles; any other id, including the default 0, leaves both
    // labels empty.
    if (categoryId == 1) {
      viewHolder.tvLeftSteps.setText("Steps");
      viewHolder.tvRightSteps.setText("Steps");
    } else if (categoryId == 2) {
      viewHolder.tvLeftSteps.setText("Calories");
      viewHolder.tvRightSteps.setText("Calories");
    } else if (categoryId == 3) {
      viewHolder.tvLeftSteps.setText("Miles");
      viewHolder.tvRightSteps.setText("Miles");
    } else {
      viewHolder.tvLeftSteps.setText("");
      viewHolder.tvRightSteps.setText("");
    }
    viewHolder.tvMenuDots.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (userId.equalsIgnoreCase("" + data.getPost().getAccountId())) {
          showMyPostActionDialogDeleteOnly(data);
        } else {
          showOtherPostActionDialog(data);
        }
      }
    });

    viewHolder.ivHeaderLeftImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        showProfileImage(user);
      }
    });
    viewHolder.mainItemView.setTag(viewHolder);

  }


  /**
   * Binds a check-in row: header, optional description, and a static map image of where the
   * check-in happened.
   */
  private void setCheckInHolder(RecyclerView.ViewHolder holder, int position) {
    final PostsItem data = list.get(position);
    final ViewHolderCheckIn viewHolder = (ViewHolderCheckIn) holder;
    final UserInfo user = data.getUser();
    final Post post = data.getPost();
    viewHolder.tvHeaderLeftTime.setText(data.getTime());

    boolean isKudo = data.isKudo();
    setKudos(isKudo, viewHolder.tvKudos, data);
    setKudosClickListeners(position, viewHolder.tvKudos);
    setCommentClickListeners(position, viewHolder.tvComments);
    setCommentCount(data, viewHolder.tvComments);
    setDotsView(data, viewHolder.tvMenuDots);

    if (user != null) {
      Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);
    }

    setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

    String text = post.getText();
    // The description shows only when the plain text is present, but what it displays is the
    // post's edit text.
    if (text == null || text.equalsIgnoreCase("")) {
      viewHolder.tvDescription.setVisibility(View.GONE);
    } else {
      viewHolder.tvDescription.setVisibility(View.VISIBLE);
      String editText = post.getEditText();
      setPostHeaderTextView(viewHolder.tvDescription, editText, position);
      Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
    }


    // Any failure while reading coordinates or starting the map load is caught and logged, so the
    // row still binds without a map.
    try {
      List<Double> latLong = data.getLatLong();
      Double lat = Constants.DEFAULT_LAT;
      Double lng = Constants.DEFAULT_LNG;
      // A non-empty list is read as latitude at index 0 and longitude at index 1; a null entry
      // keeps the default for that coordinate.
      if (!latLong.isEmpty()) {
        Double _lat = latLong.get(0);
        Double _lng = latLong.get(1);
        if (_lat != null) {
          lat = _lat;
        }
        if (_lng != null) {
          lng = _lng;
        }

      }
      // The coordinates go at the end as the red marker position; for latitude 40.5 and longitude
      // -74.0 the URL ends in "40.5,-74.0", using Double's default text form.
      String address =
          "https://maps.google.com/maps/api/staticmap?&zoom=13&size=600x320&key=YOUR_GOOGLE_MAPS_API_KEY&maptype=roadmap&style=element:geometry%7Cinvert_lightness:true&style=feature:landscape.natural.terrain%7Celement:geometry%7Cvisibility:on&style=feature:landscape%7Celement:geometry.fill%7Ccolor:0x303030&style=feature:poi%7Celement:geometry.fill%7Ccolor:0x404040&style=feature:poi.park%7Celement:geometry.fill%7Ccolor:0x222222&style=feature:water%7Celement:geometry%7Ccolor:0x333333&style=feature:transit%7Celement:geometry%7Cvisibility:on%7Ccolor:0x101010&style=feature:road%7Celement:geometry.stroke%7Cvisibility:on&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road.arterial%7Celement:geometry.fill%7Ccolor:0x888888&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road|color:0x606060|visibility:simplified&markers=size:mid|color:red|" + lat + "," + lng;

      // Glide shows its default placeholder while the static map downloads.
      Glide.with(mContext).load(address).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivMap);

    } catch (Exception e) {
      Log.e("Error", e.toString());
    }

    viewHolder.tvMenuDots.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (userId.equalsIgnoreCase("" + data.getPost().getAccountId())) {
          // Check-in owners get the full own-post dialog, not the delete-only one used for events
          // and challenges.
          showMyPostActionDialog(data);
        } else {
          showOtherPostActionDialog(data);
        }
      }
    });
    viewHolder.mainItemView.setTag(viewHolder);

    // Tapping the header picture opens the poster's profile image, as in the other row types.
    viewHolder.ivHeaderLeftImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        showProfileImage(user);
      }
    });
  }


}

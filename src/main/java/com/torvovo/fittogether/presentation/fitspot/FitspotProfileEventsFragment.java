/*
 * Lists a fitspot's event posts in a RecyclerView inside a NestedScrollView, loaded with the
 * stored "fitbit_id" and the base64-encoded "userId" argument. The adapter draws from a single
 * list that this class changes in place. A fetch replaces its contents, a bus message of type 112
 * updates one item's comment count, and a confirmed delete removes one item. From onStart until
 * onDestroyView the fragment is registered on the default EventBus, and a type 100 message
 * triggers a refetch. An optional "eventId" argument makes the first matching load scroll to that
 * event once. Long-press deletion is offered only when the "userId" argument is empty.
 */
package com.torvovo.fittogether.presentation.fitspot;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.FitspotEventsAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFitspotEventsResponse;
import com.torvovo.fittogether.model.fitspot.EventPost;
import com.torvovo.fittogether.model.notifications.Event;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FitspotProfileEventsFragment extends Fragment implements View.OnClickListener, FitspotEventsAdapter.ClickListener {
    private SwipeRefreshLayout swipeView;
    private Dialog progressBar;
    private CustomTextView tvContents;
    private RecyclerView recyclerView;
    private CustomButton btnSave;
    private NestedScrollView sv;
    /**
     * Positions coming from the adapter and from bus messages index straight into this list, so
     * every change must be followed by a notify on mAdapter.
     */
    private final List<EventPost> list = new ArrayList<>();
    private FitspotEventsAdapter mAdapter;
    private String fitspotId = "";
    /**
     * A target event to scroll to; setEventScroll clears it once it matches, so later refreshes do
     * not scroll again.
     */
    private String eventId = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userType")) {
                bundle.getString("userType");
            }
            if (bundle.containsKey("userId")) {
                // The "userId" argument serves as the fitspot id: it keys the fetch, fills both
                // extras of the create-event intent, and controls the long-press delete.
                fitspotId = bundle.getString("userId");
            }
            if(bundle.containsKey("eventId")) {
                eventId = bundle.getString("eventId");
            }
        }
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // The first fetch starts in onCreate, before onCreateView has bound swipeView; this is why
        // the refresh check in hitGetEventsRequest allows a null swipeView.
        hitGetEventsRequest();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fitspot_events_fragment, viewGroup, false);
        initialize(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onStart, and the isRegistered checks
        // stop a fragment that starts again from registering twice.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // The message's position must index into the current list; the count replaces that item's
        // comment count, and the whole list is then redrawn.
        if(event.type == 112) {
            int size = event.size;
            int position = event.position;
            new ArrayList<>();
            list.get(position).setCommentCount(size);
            mAdapter.notifyDataSetChanged();
        }
        // This message refetches the full list, e.g. after a new event has been posted.
        if(event.type == 100) {
            hitGetEventsRequest();
        }
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        CustomTextView tvCreateEvent = view.findViewById(R.id.tvCreateEvent);
        tvContents = view.findViewById(R.id.tvContents);
        recyclerView = view.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        sv = view.findViewById(R.id.sv);
        // The fragment passes itself as the adapter's ClickListener, so long-presses on items
        // reach onItemLongClicked.
        mAdapter = new FitspotEventsAdapter(list, getActivity(),  this);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGetEventsRequest();
            }
        });
        tvCreateEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same fitspot id goes in as both "toId" and "fitspotId".
                Intent intent = new Intent(getActivity(), EventPostActivity.class);
                intent.putExtra("toId", fitspotId);
                intent.putExtra("fitspotId", fitspotId);
                startActivity(intent);
            }
        });
    }

    private void hitGetEventsRequest() {
        // Stops the pull spinner as soon as a request begins; a null swipeView means the call came
        // from onCreate.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        // This call is not stored, so nothing cancels it when the view is destroyed.
        AppController.getApiService().getFitspotEventsResponse(fitBitId, Util.base64Encode(fitspotId)).enqueue(new Callback<GetFitspotEventsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitspotEventsResponse> call, @NonNull Response<GetFitspotEventsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    List<EventPost> eventPosts = response.body().getEventPosts();
                    // The list is cleared and refilled in place, so the adapter keeps the same
                    // list it was built with.
                    list.clear();
                    list.addAll(eventPosts);
                    mAdapter.notifyDataSetChanged();
                    // The scroll is tried only after notifyDataSetChanged, so the target index
                    // exists in the adapter.
                    setEventScroll();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
                // This runs even when reading the body threw; in that case the list still holds
                // its earlier items, or none if the failure came after the clear.
                if(list.size() == 0) {
                    tvContents.setText(R.string.no_event);
                    tvContents.setVisibility(View.VISIBLE);
                }else tvContents.setVisibility(View.GONE);

            }


            @Override
            public void onFailure(@NonNull Call<GetFitspotEventsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                // Only the text is set on failure; the list and its visibility stay as they were.
                tvContents.setText(R.string.no_event);
                Log.e("Exception", t.getMessage());
            }
        });
    }

    private void setEventScroll() {
        if(!TextUtils.isEmpty(eventId)) {
            for (int i = 0; i < list.size(); i++) {
                Event event = list.get(i).getEvent();
                // Ids are compared as strings, e.g. an eventId of "42" matches an event whose
                // getId() is 42.
                if (eventId.equalsIgnoreCase("" + event.getId())) {
                    recyclerView.scrollToPosition(i);
                    int finalI = i;
                    // Posting defers the scroll until after layout. The target is the
                    // RecyclerView's y plus the y of the child at the same index, e.g. 200 + 350
                    // scrolls the NestedScrollView to 550.
                    recyclerView.post(() -> {
                        float y = recyclerView.getY() + recyclerView.getChildAt(finalI).getY();
                        sv.smoothScrollTo(0, (int) y);
                    });
                    eventId = "";
                }
            }
        }
    }

    @Override
    public void onItemLongClicked(int position) {
        // Returns at once whenever a fitspot id was passed in, so the delete dialog appears only
        // when "userId" is empty.
        if(!fitspotId.equalsIgnoreCase("")) {
            return;
        }
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        } else builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder.setTitle("Delete Appointment")
                .setMessage("Are you sure you want to delete this Appointment?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The position captured at long-press time is the one that gets deleted.
                        hitDeleteAppointmentRequest(position);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void hitDeleteAppointmentRequest(int position) {
        // The item is read before the connectivity check, and the raw event id is sent without
        // base64 encoding, unlike the fetch.
        EventPost eventPost = list.get(position);
        if(!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        AppController.getApiService().deleteAppointmentResponse(fitBitId, eventPost.getEvent().getId()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();
                // On a non-2xx status the list is left unchanged; the toast uses the application
                // context from FacebookSdk rather than getActivity().
                if (!response.isSuccessful()) {
                    Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
                    return;
                }
                try {
                    // Removes the item at the captured position only after the server accepts the
                    // delete, then redraws the whole list.
                    list.remove(position);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

}

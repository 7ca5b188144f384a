/*
 * Fetches the user's gyms from the API service and shows them in a pull-to-refresh list. onCreate
 * builds one loading dialog and starts the first request; onCreateView inflates the layout and
 * connects the RecyclerView and swipe listener. The fragment owns the list and passes it to the
 * adapter, so the request callback changes what the adapter shows by clearing and refilling it. A
 * swipe runs the same request method as onCreate.
 */
package com.torvovo.fittogether.presentation.dashboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.GymAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetGymsResponse;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardGymsFragment2 extends Fragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeView;
    /**
     * Final because the adapter holds this same instance, so the contents are replaced in place
     * and the object never is.
     */
    private final List<MyGym> list = new ArrayList<>();
    private GymAdapter mAdapter;
    private Dialog progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("userType")) {
                String userType = b.getString("userType");
            }
        }

        setHasOptionsMenu(true);
        // One dialog is built here and reused by every request; each request shows it and each
        // callback dismisses it.
        progressBar = Util.loadingDialog(getActivity());

        // This first call runs before onCreateView, so swipeView is still null at this point,
        // which is why the request method checks for null.
        hitGetGymsRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.profile_fitfeeds_fragment, container, false);
        initialize(mainView);
        return mainView;
    }

    private void hitGetGymsRequest() {

        // The swipe spinner is stopped at the start rather than in the callback, so during a swipe
        // refresh the loading dialog replaces it straight away.
        if (swipeView != null) {
            if (swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
        }

        // When offline, this returns before the dialog is shown, so nothing is left to dismiss.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitToken = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The stored user id is base64-encoded before it is sent. The fitbit_id preference is sent
        // unchanged.
        String id = Utilities.getInstance(getActivity()).getStringPreferences("userID");
        progressBar.show();
        AppController.getApiService().getMyGymsResponse(fitBitToken, Util.base64Encode(id)).enqueue(new Callback<GetGymsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetGymsResponse> call, @NonNull Response<GetGymsResponse> response) {
                // The dialog is dismissed before parsing, so it closes even when the body is null
                // and the block below throws, logs and tells the user.
                Util.dismissDialog(progressBar);
                try {
                    GetGymsResponse itemResponse = response.body();
                    // Clearing before addAll means each refresh replaces the list instead of
                    // appending, so repeated swipes do not duplicate gyms.
                    list.clear();
                    list.addAll(itemResponse.getMyGyms());
                    mAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetGymsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets the fragment's own list, so the notifyDataSetChanged call in the
        // callback is enough to redraw it.
        mAdapter = new GymAdapter(mRecyclerView, list, getActivity());
        mRecyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGetGymsRequest();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}

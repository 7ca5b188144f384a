/*
 * Loads the user's fitspots once when the view is created and shows them in a list that the host
 * can filter by text. initialize must run first, because the request callback uses the progress
 * dialog and adapter it creates. The unfiltered list is kept here, and setFilter passes it to the
 * adapter on each call.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.FitspotAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFitspotsResponse;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FitspotListFragment extends Fragment {
    private final List<Fitspot> list = new ArrayList<>();
    private RecyclerView recyclerView;
    private Dialog progressBar;
    private FitspotAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fitspot_list, container, false);
        initialize(root);
        // Called after initialize because the callbacks dismiss progressBar and notify mAdapter.
        hitGetFitspotRequest();
        return root;
    }

    /* Get fitspots list */
    private void hitGetFitspotRequest() {
        if (Util.isConnectingToInternet(requireActivity())) {
            progressBar.show();
            String userId = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");
            AppController.getApiService().getFitspotsResponse(userId).enqueue(new Callback<GetFitspotsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetFitspotsResponse> call, @NonNull Response<GetFitspotsResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        List<Fitspot> listResponse = response.body().getFitspots();
                        // An empty reply keeps whatever was shown before rather than clearing it.
                        if (!listResponse.isEmpty()) {
                            list.clear();
                            list.addAll(listResponse);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A missing body or fitspots list ends here, showing a generic toast.
                        Util.showToastMsg("Something went wrong");
                    }

                }

                @Override
                public void onFailure(@NonNull Call<GetFitspotsResponse> call, @NonNull Throwable throwable) {
                    Util.dismissDialog(progressBar);
                    Log.e("Failure", throwable.getMessage());
                    Util.showToastMsg("Something went wrong, server not responding");
                }


            });

        } else {
            Util.showToastMsg(requireActivity(), "Please make sure your device is connected with internet.");
        }
    }


    private void initialize(View view) {
        progressBar = Util.loadingDialog(requireActivity());
        recyclerView = view.findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(requireActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list instance, so the clear and addAll above are enough
        // before notifying.
        mAdapter = new FitspotAdapter(recyclerView, list, requireActivity());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Passes the full list and the current text each time, so a filter is always applied to the
     * unfiltered data and clearing the text brings back every item.
     */
    public void setFilter(Editable editable) {
        final List<Fitspot> filteredList = mAdapter.getFilteredList(list, editable.toString());
        mAdapter.setFilter(filteredList);
    }


}

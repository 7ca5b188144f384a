/*
 * Shows a paged list of suggested fitspots for the user whose id is stored under the "fitbit_id"
 * preference. onCreate requests the first page, and onCreateView runs initialize to build the
 * toolbar, the list and the adapter. Both request methods write into the shared list that the
 * adapter renders. When the adapter reports the end of the list, loadMore appends a null
 * placeholder row and asks for the next page. That page's callback swaps the placeholder for the
 * results or stops paging on an empty page, and endFailedPageLoad rolls back the page counter when
 * a page fails.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SuggestedFitspotAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetSuggestedFitspotsResponse;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.StatusCode;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own adapter click listener, but the list-change callback and onClick do
 * nothing here.
 */
public class SuggestedFitspotFragment extends Fragment implements
        View.OnClickListener, SuggestedFitspotAdapter.ClickListener {

    private Toolbar toolbar;
    private RelativeLayout rlToolbarIcon;

    private SwipeRefreshLayout swipeView;
    private RecyclerView recyclerView;
    /**
     * Backing data shared by reference with the adapter. While a page loads, its last entry is
     * null, as a placeholder row. Being final, the same instance is cleared and refilled rather
     * than replaced, so the adapter keeps seeing every change.
     */
    private final List<Fitspot> list = new ArrayList<>();
    private SuggestedFitspotAdapter mAdapter;

    /**
     * Created once in onCreate and shown only for the first-page request. Both callbacks of that
     * request dismiss it.
     */
    private Dialog progressBar;

    /**
     * Holds the last page requested. A full reload resets it to 1, a page request raises it before
     * sending, and endFailedPageLoad lowers it again, so a retry after a failure asks for the same
     * page.
     */
    private int page =1;
    /**
     * Cleared once a page comes back empty, which makes loadMore do nothing until a full reload
     * sets it again.
     */
    private boolean canLoadMore = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // The first page is requested before any view exists, so swipeView is still null here. The
        // response later updates mAdapter, which initialize creates in onCreateView.
        hitSuggestedFitspotRequest();

    }

    @Override
    public void onSuggestedFitspotListChange() {
    }

    /*<---------------- Request and Response-------------------------->*/

    private void hitSuggestedFitspotRequest() {
        if(swipeView != null && swipeView.isRefreshing()){
            swipeView.setRefreshing(false);
        }
        // With no connection nothing is sent, and page and canLoadMore keep their old values.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // A full reload starts paging over at page 1 and re-enables further loading.
        page = 1;
        canLoadMore = true;
        progressBar.show();
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        Call<GetSuggestedFitspotsResponse> call = AppController.getApiService().getSuggestedFitspotResponse(fitBitId,page);
        call.enqueue(new Callback<GetSuggestedFitspotsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSuggestedFitspotsResponse> call, @NonNull Response<GetSuggestedFitspotsResponse> response) {
                // Any exception is caught and ends in a generic toast, including the one thrown
                // when Retrofit gives a null body for an unsuccessful HTTP response. The dialog is
                // dismissed first, so it never stays up.
                try{
                    Util.dismissDialog(progressBar);
                    // A non-success status leaves the list as it was and shows no message.
                    if (response.body().getStatus() == StatusCode.SUCCESS) {
                        List<Fitspot> fitspots = response.body().getFitspots();
                        // Replaces the list rather than appending to it, so a reload never
                        // duplicates earlier pages.
                        list.clear();
                        list.addAll(fitspots);
                        mAdapter.notifyDataSetChanged();

                    }
                }catch (Exception e){
                    Util.showToastMsg(getActivity(),"Something went wrong");
                }
            }
            @Override
            public void onFailure(@NonNull Call<GetSuggestedFitspotsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(),"Something went wrong, server not responding");
            }
        });

    }

    /**
     * Appends the next page to the list. loadMore calls this only after adding the null
     * placeholder row, which the callbacks remove.
     */
    private void hitSuggestedFitspotPageRequest() {
        if(swipeView != null && swipeView.isRefreshing()){
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Raised before the call so the request asks for the next page. For example, after page 2
        // this sends page 3, and the failure paths undo it.
        page = page +1;
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        Call<GetSuggestedFitspotsResponse> call = AppController.getApiService().getSuggestedFitspotResponse(fitBitId,page);
        call.enqueue(new Callback<GetSuggestedFitspotsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSuggestedFitspotsResponse> call, @NonNull Response<GetSuggestedFitspotsResponse> response) {
                try{
                    if (response.body().getStatus() == StatusCode.SUCCESS) {
                        List<Fitspot> fitspots = response.body().getFitspots();
                        // The last item is the null loading placeholder added by loadMore()
                        if(!fitspots.isEmpty()){
                            // Example: 10 items plus the placeholder make 11 entries. A page of 10
                            // removes the placeholder and appends, giving 20.
                            canLoadMore = true;
                            list.remove(list.size() - 1);
                            list.addAll(fitspots);
                            mAdapter.notifyDataSetChanged();
                        }else{
                            // An empty page means the server has nothing more, so only the
                            // placeholder is removed and paging stops.
                            canLoadMore = false;
                            list.remove(list.size() - 1);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Called on every outcome, as endFailedPageLoad also does, so the adapter
                        // learns that this load has ended.
                        mAdapter.setLoaded();

                    } else {
                        // A non-success status is handled like a failed page.
                        endFailedPageLoad();
                    }
                }catch (Exception e){
                    endFailedPageLoad();
                    Util.showToastMsg(getActivity(),"Something went wrong");
                }
            }
            @Override
            public void onFailure(@NonNull Call<GetSuggestedFitspotsResponse> call, @NonNull Throwable t) {
                endFailedPageLoad();
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(),"Something went wrong, server not responding");
            }
        });

    }

    /**
     * Rolls back a page request that brought no data. The counter goes back one, so the next
     * attempt asks for the same page. The placeholder is removed only if it is still the last
     * entry, so a list already without it is not cut short. canLoadMore keeps its value.
     */
    private void endFailedPageLoad() {
        page = page - 1;
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setLoaded();
    }

    private void initialize(View view){

        // The toolbar belongs to the host activity and is shared with other screens, so this
        // fragment sets its own title, back icon and colour and hides rlToolbarIcon.
        toolbar = getActivity().findViewById(R.id.toolbar);
        rlToolbarIcon = requireActivity().findViewById(R.id.rlToolbarIcon);
        toolbar.setTitle(getResources().getString(R.string.profileSuggestedFitspot));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.GONE);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast expects MainActivity as host. The null check covers a click that
                // arrives after the fragment has detached.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null){
                    activity.goBack();
                }
            }
        });

        swipeView = view.findViewById(R.id.swipeView);
        recyclerView = view.findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new SuggestedFitspotAdapter(recyclerView,list,getActivity(),this);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        // A pull only stops the spinner; it does not reload the list.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(swipeView != null && swipeView.isRefreshing()){
                    swipeView.setRefreshing(false);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

    }

    /**
     * Runs when the adapter reports that the end of the list is reached. It does nothing after an
     * empty page or while the list has fewer than five entries; for example, a first page of 3
     * items never triggers a second request.
     */
    private void loadMore() {
        if(canLoadMore){
            if ((list != null) && (list.size() >= 5)) {
                try {
                    if (!Util.isConnectingToInternet(getActivity())) {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                        return;
                    }
                    // The null entry is the loading row, which the page callbacks remove as the
                    // last entry.
                    list.add(null);
                    // RecyclerView rejects adapter changes made during a layout or scroll pass, so
                    // the insert notice is posted to run after the current pass.
                    recyclerView.post(new Runnable() {
                        public void run() {
                            mAdapter.notifyItemInserted(list.size() - 1);
                        }
                    });
                    hitSuggestedFitspotPageRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        }

    }

    /**
     * The options menu is enabled in onCreate, but this screen adds no items and handles none.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.suggested_fragment, viewGroup, false);
        initialize(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The shared toolbar may have been changed by another screen, so the title, the icon and the
     * hidden icon area are set again on return. toolbar stays null until the view has been built
     * once.
     */
    @Override
    public void onResume() {
        if (toolbar != null) {
            if (rlToolbarIcon != null) {
                rlToolbarIcon.setVisibility(View.GONE);
            }
            toolbar.setTitle(getResources().getString(R.string.profileSuggestedFitspot));
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        }

        super.onResume();
    }
}

/*
 * Searches users by name and returns the chosen one to the caller as a serialized "userSearch"
 * extra with RESULT_OK. Typing more than two characters starts a silent auto search, and the
 * keyboard's search action starts a full search with a progress dialog; both load page 1 and
 * replace the list. When SearchAdapter reports the end of the list, loadMore appends a null
 * loading row and requests the next page, whose results are appended. The request methods share
 * page, message, totalRecords and searchGeneration, and a page reply is dropped when the list it
 * belongs to has already been replaced.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SearchAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.apiresponse.GetSearchResponse;
import com.torvovo.fittogether.model.search.Search;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener,
        Constants, SearchAdapter.ClickListener, OnLoadMoreListener {

    private CustomEditText edtSearch;
    private ImageView ivBack;

    /**
     * Trimmed text of the latest query. Auto-search replies compare against it to drop stale
     * answers, and hitSearchRequest sends it exactly as validateFields left it.
     */
    private String message;
    private RecyclerView recyclerView;
    private SearchAdapter mAdapter;
    private final List<Search> list = new ArrayList<>();
    private Dialog progressBar;
    /**
     * Last page requested; each fresh search resets it to 1 and each page request raises it before
     * sending.
     */
    private int page = 1;
    /**
     * Set true when a page added rows and false when a page came back empty.
     */
    private boolean canLoadMore = true;
    /**
     * Remaining count reported by the latest reply; it is passed to the adapter, and loadMore
     * needs it above zero.
     */
    private int totalRecords = 0;
    /**
     * Raised whenever a new search or an emptied field replaces the list, so a page request still
     * in flight for the old list is ignored.
     */
    private int searchGeneration = 0;

    /*
      code of hit user search requests with pagination using retrofit
    */
    private void  hitAutoSearchPageRequest(String namePrefix) {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        message = namePrefix.trim();
        // The page number rises before the call, so the first load-more after a fresh search asks
        // for page 2.
        page = page + 1;
        String fitBitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        // Snapshot of the list generation this page belongs to; both callbacks compare it with the
        // current value.
        final int generation = searchGeneration;
        Call<GetSearchResponse> call = AppController.getApiService().getSearchResponse(fitBitId, message,page);
        call.enqueue(new Callback<GetSearchResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                if (generation != searchGeneration) {
                    return;
                }
                try {
                    // An unsuccessful reply also enters this branch: after the toast, dataList
                    // stays empty, so the loading row is removed and canLoadMore becomes false.
                    if (!response.isSuccessful() || response.body().getSearch() != null) {
                        List<Search> dataList = new ArrayList<>();
                        if (response.isSuccessful()) {
                            totalRecords = response.body().getRemainingCount();
                            dataList = response.body().getSearch();

                        } else {
                            Util.showToastMsg(getApplicationContext(),"Something went wrong, server not responding");
                        }

                        // A trailing null is the loading row added by loadMore; it is removed
                        // before the new rows are appended.
                        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
                            list.remove(list.size() - 1);
                        }

                        if (!dataList.isEmpty()) {
                            list.addAll(dataList);
                            mAdapter.notifyDataSetChanged();
                            canLoadMore = true;
                        }else {
                            canLoadMore = false;
                            mAdapter.notifyDataSetChanged();
                        }

                        // setLoaded lets the adapter call onLoadMore again, and the total is
                        // refreshed from this reply.
                        mAdapter.setLoaded();
                        mAdapter.setTotalRecords(totalRecords);
                    }
                }catch (Exception e){
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSearchResponse> call, @NonNull Throwable e) {
                Log.e("Exception", e.getMessage());
                // A failure for a replaced list is ignored. Otherwise only the loading row is
                // removed, and setLoaded allows another attempt.
                if (generation != searchGeneration) {
                    return;
                }
                if (!list.isEmpty() && list.get(list.size() - 1) == null) {
                    list.remove(list.size() - 1);
                    mAdapter.notifyDataSetChanged();
                }
                mAdapter.setLoaded();
            }
        });
    }

    /*
        code of hit user autosearch requests using retrofit
    */
    private void hitAutoSearchRequest(String namePrefix) {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        message = namePrefix.trim();
        // Captures this request's text. message changes with every keystroke, so a reply is
        // applied only when no newer auto search has started. Example: typing "ann" then "anna"
        // drops the "ann" reply if it arrives after "anna" was sent.
        final String query = message;
        page = 1;
        String fitBitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        Call<GetSearchResponse> call = AppController.getApiService().getSearchResponse(fitBitId, message,page);
        call.enqueue(new Callback<GetSearchResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                try {
                    if(query.equals(message) && response.isSuccessful() && response.body().getSearch() != null) {
                        totalRecords = response.body().getRemainingCount();
                        // Raising the generation makes any page request still in flight for the
                        // old list discard its reply.
                        searchGeneration++;
                        // Both branches clear the list; unlike hitSearchRequest, an empty result
                        // shows no toast.
                        if (response.body().getSearch().isEmpty()) {
                            list.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            list.clear();
                            list.addAll(response.body().getSearch());
                            mAdapter.notifyDataSetChanged();
                        }
                        mAdapter.setLoaded();
                        mAdapter.setTotalRecords(totalRecords);
                    }
                }catch (Exception e){
                    Log.e("Exception", e.getMessage());
                }
            }
            @Override
            public void onFailure(@NonNull Call<GetSearchResponse> call, @NonNull Throwable e) {
                // Auto-search failures are only logged, and the current list stays as it was.
                Log.e("Exception", e.getMessage());
            }
        });
    }

    /*
      code of hit user search requests using retrofit
    */
    private void hitSearchRequest() {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        String fitBitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        page = 1;
        progressBar.show();
        // message was set by validateFields just before. There is no staleness check here, so this
        // reply replaces the list whenever it arrives.
        Call<GetSearchResponse> call = AppController.getApiService().getSearchResponse(fitBitId, message,page);
        call.enqueue(new Callback<GetSearchResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful() && response.body().getSearch() != null) {
                        totalRecords = response.body().getRemainingCount();
                        searchGeneration++;
                        if (response.body().getSearch().isEmpty()) {
                            Util.showToastMsg(getApplicationContext(),"No result found");
                            list.clear();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            list.clear();
                            list.addAll(response.body().getSearch());
                            mAdapter.notifyDataSetChanged();
                        }
                        mAdapter.setLoaded();
                        mAdapter.setTotalRecords(totalRecords);
                    }
                }catch (Exception e){
                    Log.e("Exception", e.getMessage());
                }
            }
            @Override
            public void onFailure(@NonNull Call<GetSearchResponse> call, @NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getApplicationContext(),"Something went wrong, server not responding");
            }
        });
    }

    private void initSearch() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lengths 1 and 2 leave the list unchanged. Clearing the field empties the list
                // and raises the generation so pending page replies are dropped.
                if (editable.length() > 2) {
                    hitAutoSearchRequest(editable.toString());

                } else if (editable.length() == 0) {
                    searchGeneration++;
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed; other actions return false so
                // the default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //code to hide soft keyboard
                    Util.hideSoftKeyboard(getApplicationContext(), edtSearch);
                    if (validateFields()) {
                        hitSearchRequest();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initialize() {
        try {
            edtSearch = findViewById(R.id.etSearch);
            ivBack = findViewById(R.id.iv_back);
            recyclerView = findViewById(R.id.recycler_view);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(mLayoutManager);

            //code to initialize adapter
            mAdapter = new SearchAdapter(recyclerView, list, this, this);
            mAdapter.setOnLoadMoreListener(this);

            recyclerView.setAdapter(mAdapter);
            ivBack.setOnClickListener(this);

        }catch (Exception e){
            Log.e("Exception", e.getMessage());
        }
    }

    /*
      code to call hit load more request
    */
    private void loadMore() {
        // Paging starts only when the server reports remaining records and at least 5 rows are
        // shown; a loading row already present counts toward the size.
        if (totalRecords > 0 && list != null
                && list.size() >= 5) {
            try {
            if (!Util.isConnectingToInternet(this)) {
                Util.showToastMsg(this, "Please make sure your device is connected with internet.");
                return;
            }
                list.add(null);
                // The insert notification is posted to the RecyclerView so it runs after the
                // current scroll or layout pass rather than during it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemInserted(list.size() - 1);
                    }
                });
                // Page requests use the field's current text, which becomes message for the next
                // reply check.
                hitAutoSearchPageRequest(edtSearch.getText().toString().trim());
            }catch (Exception e){
              Log.e("Exception", e.getMessage());
            }
        }
    }

    /*
           code of check validation for all fields
        */
    private boolean validateFields() {
        // Sets message as a side effect, and hitSearchRequest relies on it, so validation must run
        // first. Whitespace-only input counts as empty.
        message = edtSearch.getText().toString().trim();
        if (message.length() < 1) {
            Util.showToastMsg(this, "Please type something to search");
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        //code to hide soft keyboard
        Util.hideSoftKeyboard(getApplicationContext(), edtSearch);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == ivBack) {
            //code to hide soft keyboard
            Util.hideSoftKeyboard(getApplicationContext(), edtSearch);
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        progressBar = Util.loadingDialog(this);
        initialize();
        initSearch();
        edtSearch.requestFocus();
    }

    @Override
    public void onItemClicked(int position, Search item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userSearch", item);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }
}

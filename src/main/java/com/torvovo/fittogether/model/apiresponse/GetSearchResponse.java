/*
 * Holds one page of search results and a count, both bound by Gson.
 */
package com.torvovo.fittogether.model.apiresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvovo.fittogether.model.search.Search;

import java.util.List;

public class GetSearchResponse {
    @SerializedName("search")
    @Expose
    private List<Search> search = null;

    /**
     * Stays 0 when the key is missing or null, because Gson does not assign null to a primitive
     * field. As a result, callers cannot tell a missing count from zero.
     */
    @SerializedName("remaining_count")
    @Expose
    private int remainingCount = 0;

    public int getRemainingCount() {
        return remainingCount;
    }

    public List<Search> getSearch() {
        return search;
    }

    public void setRemainingCount(int remainingCount) {
        this.remainingCount = remainingCount;
    }

    public void setSearch(List<Search> search) {
        this.search = search;
    }
}

// Stand-in for Baidu's search SDK (not served): suggests the places of its place list whose names contain the typed text, nearest first.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Answers;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * The city set on the option is never read here, while Baidu's SDK limits suggestions to that
     * city; matches are the fixed rows whose names contain the keyword, nearest first when a
     * location is given.
     */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (option == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        List<PlaceList.Place> places = option.location != null ? PlaceList.nearest(option.location) : PlaceList.all();
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (PlaceList.Place place : places) {
            if (place.name.contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.pt = place.location;
                found.add(info);
            }
        }
        SuggestionResult result = new SuggestionResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.suggestions = found;
        }
        OnGetSuggestionResultListener l = listener;
        Answers.post(() -> {
            if (l != null) {
                l.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}

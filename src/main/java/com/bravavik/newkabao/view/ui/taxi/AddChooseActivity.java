/*
 * Lets the user search for an address and hands the chosen point of interest back to the calling
 * screen as either the start or the end location. Each edit of the search box asks Baidu's
 * suggestion search for matches. Every suggestion that has a coordinate is then reverse-geocoded,
 * and once all of those replies are in, the collected addresses fill the result list. Picking a
 * result saves the typed text in the session's address history and finishes with result code 100
 * for a start pick or 200 for an end pick. Earlier queries appear as a history list, and tapping
 * one refills the search box.
 */
package com.bravavik.newkabao.view.ui.taxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.AddrBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.adapter.taxi.AddAdapter;
import com.bravavik.newkabao.view.adapter.taxi.HistoryAdapter;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class AddChooseActivity extends ActivityBase {


    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rv_result)
    RecyclerView rvResult;
    @BindView(R.id.ll_noshow)
    LinearLayout llNoShow;

    private AddAdapter addAdapter;

    GeoCoder geoCoder;

    SuggestionSearch mSuggestion;

    /**
     * The point passed in by the caller under "start" or "end". When it has a location, that
     * location goes into every suggestion request.
     */
    PoiInfo poiInfo;

    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    /**
     * Defaults to true, so an intent that carries neither key is answered with result code 100.
     */
    boolean isStart = true;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_choose;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        // "start" is checked first, so an intent that carries both keys is treated as a start
        // pick.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("start")) {
                isStart = true;
                poiInfo = getIntent().getExtras().getParcelable("start");
            } else if (getIntent().getExtras().containsKey("end")) {
                isStart = false;
                poiInfo = getIntent().getExtras().getParcelable("end");
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void doInitView() {


        mSuggestion = SuggestionSearch.newInstance();
        geoCoder = GeoCoder.newInstance();

        mSuggestion.setOnGetSuggestionResultListener(listener);
        geoCoder.setOnGetGeoCodeResultListener(transLis);

        titles = new ArrayList<>();
        rvResult.setLayoutManager(new LinearLayoutManager(this));

        rvHistory.setLayoutManager(new LinearLayoutManager(this));

        addAdapter = new AddAdapter(this);
        rvResult.setAdapter(addAdapter);
        // Attached after both search listeners are set, so the request from the first keystroke
        // already has its callbacks in place.
        etSearch.addTextChangedListener(textWatcher);


        // A null or empty history hides the history section entirely.
        List<String> list = Session.getAddrRecord();

        if (list != null && list.size() > 0) {
            llHistory.setVisibility(View.VISIBLE);
            HistoryAdapter historyAdapter = new HistoryAdapter(this);
            historyAdapter.setList(list);
            // Setting the text fires the text watcher, so tapping a history entry also starts a
            // new suggestion search. The cursor is then moved to the end of the text.
            historyAdapter.setOnItemClickListener(data -> {
                etSearch.setText(data);
                etSearch.setSelection(data.length());
            });
            rvHistory.setAdapter(historyAdapter);
        } else {
            llHistory.setVisibility(View.GONE);
        }


    }

    @Override
    protected void doLoadData() {

    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text sends no request, so the results from the previous search stay on screen.
            if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                // The city is a fixed string. The caller's location is added only when the passed
                // point has one.
                if (poiInfo != null && poiInfo.getLocation() != null) {
                    mSuggestion.requestSuggestion(new SuggestionSearchOption()
                            .keyword(etSearch.getText().toString())
                            .city("杭州")
                            .location(poiInfo.getLocation()));
                } else {
                    mSuggestion.requestSuggestion(new SuggestionSearchOption()
                            .keyword(etSearch.getText().toString())
                            .city("杭州"));
                }

            }
        }
    };

    private ArrayList<String> titles;

    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result or a null suggestion list shows the empty-state view and hides the
            // result list.
            if (res == null || res.getAllSuggestions() == null) {
                llNoShow.setVisibility(View.VISIBLE);
                rvResult.setVisibility(View.GONE);
            } else {

                llNoShow.setVisibility(View.GONE);
                rvResult.setVisibility(View.VISIBLE);
                // Each search gets its own coder; callbacks from an earlier coder are ignored.
                final GeoCoder coder = GeoCoder.newInstance();
                // Forward-geocode replies always reach transLis. Reverse replies reach it only
                // while this coder is still the current one.
                coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        transLis.onGetGeoCodeResult(result);
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        if (coder == geoCoder) {
                            transLis.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
                // The previous coder is destroyed before it is replaced, so it sends no further
                // replies.
                if (geoCoder != null) {
                    geoCoder.destroy();
                }
                geoCoder = coder;
                // Both lists are reset, so the reply count for this search starts at zero.
                titles = new ArrayList<>();
                addrBeans = new ArrayList<>();
                for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                    // Only suggestions with a coordinate are counted and geocoded, so
                    // titles.size() equals the number of requests sent. Example: 8 suggestions, 3
                    // of them without a point, give 5 titles and 5 requests. If none has a point,
                    // nothing is sent and the list is left unchanged.
                    if (info.getPt() != null) {
                        titles.add(info.getKey());
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(info.getPt()));
                    }
                }

            }
        }
    };


    /**
     * Holds one AddrBean per reverse-geocode reply for the current search, in the order the
     * replies arrive.
     */
    private ArrayList<AddrBean> addrBeans = new ArrayList<>();

    OnGetGeoCoderResultListener transLis = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {

            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (addrBeans == null) {
                addrBeans = new ArrayList<>();
            }
            AddrBean addrBean = new AddrBean();
            // A failed reply, or one with no POIs, still adds an empty AddrBean, so the count
            // still reaches titles.size(). Only a successful reply fills in the address parts and
            // its first POI.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getPoiList() != null && result.getPoiList().size() != 0) {
                addrBean.setProvince(result.getAddressDetail().province);
                addrBean.setCity(result.getAddressDetail().city);
                addrBean.setDistrict(result.getAddressDetail().district);
                addrBean.setStreet(result.getAddressDetail().street);
                addrBean.setStreetNumber(result.getAddressDetail().streetNumber);
                addrBean.setPoiInfo(result.getPoiList().get(0));
            }
            addrBeans.add(addrBean);
            // The list is published only once every expected callback has arrived. Example: 5
            // geocoded suggestions means the 5th callback fills the adapter. Callbacks from an
            // older search are not delivered here.
            if (addrBeans.size() == titles.size()) {
                addAdapter.setAllBlack(false);
                addAdapter.setList(addrBeans);

                addAdapter.setInputKey(etSearch.getText().toString());

                // The lambda's poiInfo is the clicked item's value, not the field that holds the
                // caller's point.
                addAdapter.setOnItemClickListener((poiInfo) -> {
                    List<String> addrRecord = Session.getAddrRecord();
                    // With no stored history, a new list is started.
                    if (addrRecord == null || addrRecord.size() == 0) {
                        addrRecord = new ArrayList<String>();
                    }
                    // Text that already matches a stored entry exactly is not added again, and
                    // empty search text is never added.
                    boolean isSame = false;
                    for (String s : addrRecord) {
                        if (!TextUtils.isEmpty(s)) {
                            if (s.equals(etSearch.getText().toString())) {
                                isSame = true;
                                break;
                            }
                        }
                    }
                    if (!isSame && !TextUtils.isEmpty(etSearch.getText().toString())) {
                        addrRecord.add(etSearch.getText().toString());
                    }

                    Session.setAddrRecord(addrRecord);


                    // The intent is used only as the result payload: it carries the chosen point
                    // under "poiInfo" back through setResult.
                    Intent intent = new Intent(AddChooseActivity.this, BaiduMapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("poiInfo", poiInfo);
                    intent.putExtras(bundle);
                    if (isStart) {
                        setResult(100, intent);
                    } else {
                        setResult(200, intent);
                    }
                    finish();
                });
                addAdapter.notifyDataSetChanged();
                // New lists are assigned rather than clearing the old ones, so later callbacks do
                // not touch the list object just handed to the adapter.
                addrBeans = new ArrayList<>();
                titles = new ArrayList<>();
            }
        }
    };

    /**
     * tv_search only redraws the list with setAllBlack(true) and hides the keyboard. It sends no
     * request, because searching already happens on every text change.
     */
    @OnClick({R.id.iv_back, R.id.tv_search, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete:
                // Clears the stored history and hides its section, but leaves the current search
                // results alone.
                Session.cleanAddrRecord();
                llHistory.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                addAdapter.setAllBlack(true);
                addAdapter.notifyDataSetChanged();
                hideKeyboard();
                break;
        }
    }

    /**
     * Hides the keyboard only when the input method is active and a focused view with a window
     * token exists. Any exception is printed, not thrown.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

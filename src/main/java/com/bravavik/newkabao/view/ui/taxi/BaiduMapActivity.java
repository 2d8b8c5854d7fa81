/*
 * Shows a map screen for choosing a trip start and end, drawing a driving or cycling route between
 * them, and handing the trip to an external navigation app by URL. Location updates from the SDK
 * recenter the map and mark the device position, and each fix is reverse-geocoded so that the
 * first nearby POI becomes poiCurrent and, while the start still follows the device, poiStart too.
 * The user can replace either end through a search screen (request codes 100 and 200, answered in
 * onActivityResult), swap the ends, or restore the device position. Each of these clears the map
 * and redraws the markers, and once both ends exist it asks RoutePlanSearch for a route that
 * routeListener draws. The tag field holds the travel mode and is read by the route choice, the
 * tab styling and the launch URL.
 */
package com.bravavik.newkabao.view.ui.taxi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.AddrBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.taxi.BikingRouteOverlay;
import com.bravavik.newkabao.view.utils.taxi.DrivingRouteOverlay;
import com.bravavik.newkabao.view.utils.taxi.ShowTipUtil;

import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;

public class BaiduMapActivity extends ActivityBase {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.iv_taxi)
    ImageView ivTaxi;
    @BindView(R.id.tv_taxi)
    TextView tvTaxi;
    @BindView(R.id.iv_drive)
    ImageView ivDrive;
    @BindView(R.id.tv_drive)
    TextView tvDrive;
    @BindView(R.id.iv_bike)
    ImageView ivBike;
    @BindView(R.id.tv_bike)
    TextView tvBike;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.tv_go)
    TextView tvGo;

    /**
     * Travel mode picked in the tab row: 0 taxi, 1 drive, 2 bike, set by the rl_* clicks. Modes 0
     * and 1 both plan a driving route, and mode 2 plans a cycling route and changes the mode value
     * in the launch URL.
     */
    private int tag = 0;
    private BaiduMap mBaiduMap;
    private GeoCoder geoCoder;
    private RoutePlanSearch routePlan;
    /**
     * Both overlays are created in doInitView, and each route result removes both before drawing,
     * so at most one route is shown at a time.
     */
    DrivingRouteOverlay drivingOverlay;
    BikingRouteOverlay bikingOverlay;
    /**
     * Last POI from reverse geocoding a fix. poiStart is compared to it by reference, so setting
     * poiStart = poiCurrent makes the start follow later fixes, and any other assignment stops
     * that.
     */
    PoiInfo poiCurrent;
    PoiInfo poiStart;
    /**
     * Stays null until a search result with request code 200 arrives or a swap moves the start
     * here.
     */
    PoiInfo poiEnd;
    /**
     * Built lazily by showTipDialog on its first call and reused afterwards.
     */
    private ShowTipUtil util;
    private LocationClient locationClient;

    /**
     * Only reverseGeoCode is called on geoCoder in this class, so the reverse callback below is
     * the one that changes state.
     */
    OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // This fires after every location fix, with the interval and auto-notify set in
            // initLocationOption. A successful result overwrites poiStart and the start text only
            // while the start still follows the device position, so a start the user picked or
            // swapped in is kept. Results that are empty or failed are ignored, so the previous
            // values are kept.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getPoiList().size() == 0)
                return;
            // The first POI is the remembered current position and, while the start follows the
            // device, also the start point. The iv_location button uses poiCurrent to restore it later.
            boolean followDevice = poiStart == poiCurrent;
            poiCurrent = result.getPoiList().get(0);
            if (followDevice) {
                poiStart = poiCurrent;
                tvStart.setText(poiCurrent.getName());
            }
        }
    };

    OnGetRoutePlanResultListener routeListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        // Answers drivingSearch from drivingRoute, which serves both taxi and drive modes. On
        // success the first route line is drawn, map marker clicks go to this overlay, and
        // zoomToSpan fits the camera to the whole route.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                showError("抱歉，未找到结果");
            } else {
                //通过以下方法构建DrivingRouteOvelray
                if (result.getRouteLines().size() == 0) {
                    showError("抱歉，未找到结果");
                } else {
                    // Both overlays are removed so that a cycling route from an earlier mode stays
                    // off the map beside the new driving route.
                    drivingOverlay.removeFromMap();
                    bikingOverlay.removeFromMap();
                    mBaiduMap.setOnMarkerClickListener(drivingOverlay);
                    drivingOverlay.setData(result.getRouteLines().get(0));
                    drivingOverlay.addToMap();
                    drivingOverlay.zoomToSpan();
                }
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        // Answers bikingSearch from bikeRoute in the same way: failures or empty results show an
        // error and leave the map as it was, and otherwise only the first cycling line is drawn
        // and framed.
        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                showError("抱歉，未找到结果");
            } else {
                if (result.getRouteLines().size() == 0) {
                    showError("抱歉，未找到结果");
                } else if (result.getRouteLines().size() >= 1) {
                    drivingOverlay.removeFromMap();
                    bikingOverlay.removeFromMap();
                    mBaiduMap.setOnMarkerClickListener(bikingOverlay);
                    bikingOverlay.setData(result.getRouteLines().get(0));
                    bikingOverlay.addToMap();
                    bikingOverlay.zoomToSpan();
                }
            }
        }
    };


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_map;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * Taxi mode starts highlighted because tag starts at 0. The geocoder and route search get
     * their listeners before initLocationOption starts updates, since every fix calls
     * geoCoder.reverseGeoCode and every route request reports through routeListener.
     */
    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("快速打车");
        ivDrive.setVisibility(View.GONE);
        ivBike.setVisibility(View.GONE);
        tvTaxi.setTextColor(Color.parseColor("#FF1866FE"));
        tvTaxi.setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));

        // These watchers bold each address once it has text and return it to normal when it is
        // emptied.
        tvStart.addTextChangedListener(textWatcherStart);
        tvEnd.addTextChangedListener(textWatcherEnd);

        mBaiduMap = map.getMap();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        routePlan = RoutePlanSearch.newInstance();
        routePlan.setOnGetRoutePlanResultListener(routeListener);
        drivingOverlay = new DrivingRouteOverlay(mBaiduMap);
        bikingOverlay = new BikingRouteOverlay(mBaiduMap);
        map.showZoomControls(false);
        map.showScaleControl(false);
        initLocationOption();
    }

    @Override
    protected void doLoadData() {

    }


    /**
     * Central click handler. Every action that changes an end redraws the markers and re-plans the
     * route for the current tag when both ends are known.
     */
    @OnClick({R.id.btnLeft, R.id.iv_change, R.id.iv_location, R.id.ll_start, R.id.ll_end, R.id.rl_taxi, R.id.rl_drive, R.id.rl_bike, R.id.tv_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.iv_change:
                changePosition();
                break;
            case R.id.iv_location:
                // Restores the device position as the start. The map is cleared of every overlay,
                // the start marker goes on poiCurrent, and the assignment poiStart = poiCurrent
                // makes the start follow later fixes again. Before the first successful reverse
                // geocode poiCurrent is null and the tap does nothing.
                if (poiCurrent != null) {
                    mBaiduMap.clear();
                    locationStart(poiCurrent.getLocation().latitude, poiCurrent.getLocation().longitude);
                    tvStart.setText(poiCurrent.getName());
                    poiStart = poiCurrent;
                    tvCurrent.setVisibility(View.VISIBLE);
                    // The end marker was wiped by clear() above, so it is drawn again before
                    // re-planning for the current mode.
                    if (poiEnd != null) {
                        locationEnd(poiEnd.getLocation().latitude, poiEnd.getLocation().longitude);
                        if (tag == 0) {
                            drivingRoute();
                        } else if (tag == 1) {
                            drivingRoute();
                        } else if (tag == 2) {
                            bikeRoute();
                        }
                    }
                }
                break;
            case R.id.ll_start:
                // The search screen gets the current start under the key "start", or the end when
                // no start exists yet, as a reference point. Request code 100 makes
                // onActivityResult treat the answer as the new start.
                Bundle bundle = new Bundle();
                if (poiStart == null) {
                    bundle.putParcelable("start", poiEnd);
                } else {
                    bundle.putParcelable("start", poiStart);
                }
                Navigation.showMapSearch(this, bundle, 100);
                break;
            case R.id.ll_end:
                // Same reference point as for the start; request code 200 makes the answer the new
                // end.
                Bundle bundle2 = new Bundle();
                if (poiStart == null) {
                    bundle2.putParcelable("start", poiEnd);
                } else {
                    bundle2.putParcelable("start", poiStart);
                }
                Navigation.showMapSearch(this, bundle2, 200);
                break;
            case R.id.rl_taxi:
                // Switching tabs only sets tag; changeWay restyles the tabs and re-plans the route
                // for the new mode.
                tag = 0;
                changeWay();
                break;
            case R.id.rl_drive:
                tag = 1;
                changeWay();
                break;
            case R.id.rl_bike:
                tag = 2;
                changeWay();
                break;
            case R.id.tv_go:
                // Both ends need a location before launching; the first end that fails shows its
                // own error and the click stops there.
                if (poiStart == null || poiStart.getLocation() == null || StringUtils.isEmpty(poiStart.getLocation().latitude + "") || StringUtils.isEmpty(poiStart.getLocation().longitude + "")) {
                    showError("无效的起点，请重新选择");
                    return;
                }
                if (poiEnd == null || poiEnd.getLocation() == null || StringUtils.isEmpty(poiEnd.getLocation().latitude + "") || StringUtils.isEmpty(poiEnd.getLocation().longitude + "")) {
                    showError("无效的终点，请重新选择");
                    return;
                }
                // Taxi mode goes through the tip dialog, whose click calls manageUrl(true); drive
                // and bike call manageUrl(true) directly.
                switch (tag) {
                    case 0:
                        showTipDialog("高德地图");
                        break;
                    default:
                        manageUrl(true);
                        break;
                }
                break;
        }
    }


    /**
     * The listener is registered before setLocOption and start, so the first fix reaches it. Fixes
     * keep arriving, on the scan span and through auto notify, until onDestroy stops the client,
     * and each one goes to MyLocationListener.
     */
    private void initLocationOption() {
        locationClient = new LocationClient(getApplicationContext());
        //声明LocationClientOption对象
        LocationClientOption locationOption = new LocationClientOption();
        //注册监听函数
        MyLocationListener myLocationListener = new MyLocationListener();
        locationClient.registerLocationListener(myLocationListener);
        //高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式，高精度，低功耗，仅设备
        locationOption.setCoorType("gcj02");//设置返回的定位结果坐标系
        locationOption.setScanSpan(10000);//设置发起定位请求的间隔
        locationOption.setIsNeedAddress(true);//设置是否需要地址信息
        locationOption.setIsNeedLocationDescribe(true);//设置是否需要地址描述
        locationOption.setNeedDeviceDirect(false);//设置是否需要设备方向结果
        locationOption.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果
        locationOption.setIgnoreKillProcess(true);//设置是否在stop的时候杀死定位SDK的service进程
        locationOption.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        locationOption.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        locationOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        locationOption.setOpenGps(true);//设置是否开启Gps定位
        locationOption.setIsNeedAltitude(false);//设置定位时是否需要海拔信息
        locationOption.setOpenAutoNotifyMode();//打开自动回调位置模式，位置有更新就会自动回调上层接口
        locationOption.setOpenAutoNotifyMode(3000, 1, 1);//参数依次为回调最小时间间隔、位置变化最小距离、位置灵敏度
        locationClient.setLocOption(locationOption);
        locationClient.start();//启动定位SDK，获得定位结果之后需要反地理编码获取地理描述信息
    }


    //状态切换
    protected void changeWay() {
        // Only the tab matching tag is blue, bold and shows its image, and the other two turn grey
        // and normal. The button label changes, and the route is re-planned for the new mode when
        // both ends exist. A tag outside 0 to 2 changes nothing.
        switch (tag) {
            case 0:
                ivTaxi.setVisibility(View.VISIBLE);
                tvTaxi.setTextColor(Color.parseColor("#FF1866FE"));
                tvTaxi.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                ivBike.setVisibility(View.GONE);
                tvBike.setTextColor(Color.parseColor("#888888"));
                tvBike.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                ivDrive.setVisibility(View.GONE);
                tvDrive.setTextColor(Color.parseColor("#888888"));
                tvDrive.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                // Taxi mode gets its own label; drive and bike share the navigation label.
                tvGo.setText("立即打车");
                if (poiStart != null && poiEnd != null) {
                    drivingRoute();
                }
                break;
            case 1:
                ivDrive.setVisibility(View.VISIBLE);
                tvDrive.setTextColor(Color.parseColor("#FF1866FE"));
                tvDrive.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                ivBike.setVisibility(View.GONE);
                tvBike.setTextColor(Color.parseColor("#888888"));
                tvBike.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                ivTaxi.setVisibility(View.GONE);
                tvTaxi.setTextColor(Color.parseColor("#888888"));
                tvTaxi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tvGo.setText("立即导航");
                if (poiStart != null && poiEnd != null) {
                    drivingRoute();
                }
                break;
            case 2:
                ivBike.setVisibility(View.VISIBLE);
                tvBike.setTextColor(Color.parseColor("#FF1866FE"));
                tvBike.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                ivDrive.setVisibility(View.GONE);
                tvDrive.setTextColor(Color.parseColor("#888888"));
                tvDrive.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                ivTaxi.setVisibility(View.GONE);
                tvTaxi.setTextColor(Color.parseColor("#888888"));
                tvTaxi.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tvGo.setText("立即导航");
                if (poiStart != null && poiEnd != null) {
                    bikeRoute();
                }
                break;
        }
    }

    /**
     * Swaps the start and end POIs and their texts, then redraws from a cleared map. tvCurrent is
     * hidden because the swap breaks the link with the device. With start = poiCurrent A and end
     * B, the swap makes poiStart B, so the next reverse geocode sees poiStart != poiCurrent and
     * keeps B. Swapping again restores A, and following resumes.
     */
    private void changePosition() {
        tvCurrent.setVisibility(View.GONE);
        PoiInfo poi = null;
        poi = poiStart;
        poiStart = poiEnd;
        poiEnd = poi;
        String temp = tvStart.getText().toString();
        tvStart.setText(tvEnd.getText().toString());
        tvEnd.setText(temp);
        mBaiduMap.clear();
        // The map is recentered on the start only when the swap leaves no end; with both ends set,
        // the route result's zoomToSpan frames the view instead.
        if (poiStart != null) {
            if (poiEnd == null) {
                initStart(poiStart.getLocation().latitude, poiStart.getLocation().longitude);
            }
            locationStart(poiStart.getLocation().latitude, poiStart.getLocation().longitude);

        }
        if (poiEnd != null) {
            locationEnd(poiEnd.getLocation().latitude, poiEnd.getLocation().longitude);
        }
        // The route is re-planned in the new direction, because driving and cycling lines from B
        // to A may differ from those from A to B.
        if (poiStart != null && poiEnd != null) {
            if (tag == 0) {
                drivingRoute();
            } else if (tag == 1) {
                drivingRoute();
            } else if (tag == 2) {
                bikeRoute();
            }
        }
    }

    /**
     * Centers the map on the point at zoom level 16 without adding a marker; callers add the start
     * marker separately with locationStart.
     */
    protected void initStart(Double latitude, Double longitude) {
        LatLng cenpt = new LatLng(latitude, longitude);
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Adds a start marker on each call; earlier markers stay until mBaiduMap.clear() removes them,
     * which is why the redraw paths clear the map first.
     */
    protected void locationStart(Double latitude, Double longitude) {
        // 定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_start);

        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(option);
    }

    /**
     * Adds an end marker, with the same lifetime rules as locationStart.
     */
    protected void locationEnd(Double latitude, Double longitude) {
        // 定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.icon_end);

        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        mBaiduMap.addOverlay(option);
    }

    //行车路线查询
    protected void drivingRoute() {
        // Expects poiStart and poiEnd to be non-null and to have locations. The search runs
        // asynchronously, and its answer comes back through routeListener.onGetDrivingRouteResult.
        PlanNode stNode = PlanNode.withLocation(poiStart.getLocation());
        PlanNode enNode = PlanNode.withLocation(poiEnd.getLocation());
        routePlan.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
    }
    //骑行路线查询
    protected void bikeRoute() {
        // Same preconditions as drivingRoute; its answer arrives in onGetBikingRouteResult.
        PlanNode stNode = PlanNode.withLocation(poiStart.getLocation());
        PlanNode enNode = PlanNode.withLocation(poiEnd.getLocation());
        routePlan.bikingSearch((new BikingRoutePlanOption()).from(stNode).to(enNode));
    }

    /**
     * 定位请求回调
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Runs on every fix, even when the user has picked a different start: it shows the
            // current-position hint, recenters at zoom 16 and adds a start marker at the fix. The
            // reverse geocode requested below then updates poiCurrent and, while the start follows
            // the device, poiStart.
            tvCurrent.setVisibility(View.VISIBLE);

            initStart(location.getLatitude(), location.getLongitude());

            locationStart(location.getLatitude(), location.getLongitude());

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            float radius = location.getRadius();
            String coorType = location.getCoorType();
            int errorCode = location.getLocType();
            LatLng point = new LatLng(latitude, longitude);
            //根据经纬度信息反向解析为文字形式的地址信息
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
            DecimalFormat df = new DecimalFormat("0.000000");
            StringBuilder resultGPS = new StringBuilder();
            resultGPS.append(df.format(latitude));
            resultGPS.append("-");
            resultGPS.append(df.format(longitude));
            // The fix's coordinates, accuracy radius, coordinate type and location type are only
            // logged; nothing else reads them.
            Logger.i("ssss->>", latitude + "  " + longitude + "  " + radius + "  " + coorType + "  " + errorCode);
        }
    }

    private void showTipDialog(String type) {
        // The dialog is built on the first call and then reused, so the type label given that
        // first time is the one it keeps. Later calls, including showTipDialog("") after a failed
        // launch, only show it again, and its click callback calls manageUrl(true) again.
        if (null == util) {
            util = new ShowTipUtil(BaiduMapActivity.this, type, clickType -> manageUrl(true));
        }
        util.show();
    }

    TextWatcher textWatcherStart = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The check reads the view's text rather than the editable, and the result is the same
            // because both hold the same content.
            if (StringUtils.isEmpty(tvStart.getText().toString())) {
                tvStart.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                tvStart.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    };

    TextWatcher textWatcherEnd = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Mirrors the start watcher for the end address.
            if (StringUtils.isEmpty(tvEnd.getText().toString())) {
                tvEnd.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                tvEnd.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the AddrBean under "poiInfo" whenever the returned intent has extras, whatever the
        // resultCode. The map is cleared first, so both markers are drawn again and the route is
        // re-planned when both ends exist.
        if (data != null && data.getExtras() != null) {
            AddrBean addrBean = data.getExtras().getParcelable("poiInfo");
            mBaiduMap.clear();
            if (requestCode == 100) {
                // A picked start is a different object from poiCurrent, so later reverse geocode
                // results stop overwriting it, and the current-position hint is hidden.
                tvCurrent.setVisibility(View.GONE);
                tvStart.setText(addrBean.getTitle());
                poiStart = addrBean.getPoiInfo();
                initStart(poiStart.getLocation().latitude, poiStart.getLocation().longitude);
                locationStart(poiStart.getLocation().latitude, poiStart.getLocation().longitude);
                if (poiEnd != null) {
                    locationEnd(poiEnd.getLocation().latitude, poiEnd.getLocation().longitude);
                    if (tag == 0) {
                        drivingRoute();
                    } else if (tag == 1) {
                        drivingRoute();
                    } else if (tag == 2) {
                        bikeRoute();
                    }
                }
            }
            // Picking an end does not recenter the map; when a start exists, the route's
            // zoomToSpan frames both ends.
            if (requestCode == 200) {
                tvEnd.setText(addrBean.getTitle());
                poiEnd = addrBean.getPoiInfo();
                locationEnd(poiEnd.getLocation().latitude, poiEnd.getLocation().longitude);
                if (poiStart != null) {
                    locationStart(poiStart.getLocation().latitude, poiStart.getLocation().longitude);
                    if (tag == 0) {
                        drivingRoute();
                    } else if (tag == 1) {
                        drivingRoute();
                    } else if (tag == 2) {
                        bikeRoute();
                    }
                }
            }
        }
    }

    /**
     * Builds a navigation URL from both ends' coordinates and displayed names and opens it with
     * ACTION_VIEW. With gaode true, the androidamap route URL ends with t=0 for taxi and drive or
     * t=3 for bike; the other branch builds a baidumap direction URL with mode=driving or
     * mode=riding. Both ends are read without null checks, and every path here starts from the
     * tv_go checks.
     */
    private void manageUrl(boolean gaode) {
        String url;
        if (gaode) {
            //高德地图路线规划Url
            url = "androidamap://route/plan?sid=BGVIS1"
                    + "&slat=" + poiStart.getLocation().latitude + "&slon=" + poiStart.getLocation().longitude
                    + "&sname=" + tvStart.getText().toString()
                    + "&did=BGVIS2"
                    + "&dlat=" + poiEnd.getLocation().latitude + "&dlon=" + poiEnd.getLocation().longitude
                    + "&dname=" + tvEnd.getText().toString()
                    + "&dev=0"
                    + "&t=";
            if (tag == 0 || tag == 1) {
                url = url + "0";
            } else {
                url = url + "3";
            }
        } else {
            //百度Url
            if (tag == 0 || tag == 1) {
                url = "baidumap://map/direction?"
                        + "origin=name:" + tvStart.getText().toString()
                        + "|latlng:" + poiStart.getLocation().latitude + "," + poiStart.getLocation().longitude
                        + "&destination=name:" + tvEnd.getText().toString()
                        + "|latlng:" + poiEnd.getLocation().latitude + "," + poiEnd.getLocation().longitude
                        + "&coord_type=bd09ll&mode=driving&src=卡宝";
            } else {
                url = "baidumap://map/direction?"
                        + "origin=name:" + tvStart.getText().toString()
                        + "|latlng:" + poiStart.getLocation().latitude + "," + poiStart.getLocation().longitude
                        + "&destination=name:" + tvEnd.getText().toString()
                        + "|latlng:" + poiEnd.getLocation().latitude + "," + poiEnd.getLocation().longitude
                        + "&coord_type=bd09ll&mode=riding&src=卡宝";
            }
        }

        // When no installed app handles the URL, startActivity throws ActivityNotFoundException;
        // it is caught here, and the tip dialog is shown instead.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            showTipDialog("");
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mMapView. onResume ()
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mMapView. onPause ()
        map.onPause();
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped before geoCoder is destroyed, so no new fix calls
        // reverseGeoCode on a destroyed coder; after that the map view and the route search are
        // released.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
        //在activity执行onDestroy时必须调用mMapView.onDestroy()
        map.onDestroy();
        geoCoder.destroy();
        routePlan.destroy();
        //当不需要定位图层时关闭定位图层
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
    }
}

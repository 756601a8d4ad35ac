/*
 * Shows a map where the user picks one place, marks it and passes it on to send or share. A place
 * can come from the first location fix (in onReceiveLocation or onMapLoaded), the locate button, a
 * chosen keyword suggestion, or a map or POI tap that MyBDGeoCoder resolves. Every route ends in
 * SetPosition, which moves the single marker and opens the info window. text_address holds the
 * address for the marked place, and the info-window buttons send it on. onResume closes the screen
 * when no login is stored or its log state is 0.
 */
package com.tortanix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.tortanix.bdmap_tool.BDShare;
import com.tortanix.bdmap_tool.MyBDGeoCoder;
import com.tortanix.mylisten.R;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.EToast;
import com.tortanix.tool.MyToast;

import java.util.ArrayList;
import java.util.List;

public class IhereActivity extends BaseActivity {
	/** 地图控件所需 **/
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private InfoWindow mInfoWindow;
	/**
	 * Cleared by whichever of onMapLoaded or onReceiveLocation first has a location, so the map
	 * centres on the user only once and later fixes only move the location dot.
	 */
	boolean isFirstLoc = true;
	private MyBDGeoCoder mMyBDGeoCoder;
	private View mInfo_view;
	private TextView mInfo_tv;
	/**
	 * The only marker on the map; it is added on the first SetPosition and moved after that. The
	 * info-window buttons read its position, so they depend on SetPosition having run.
	 */
	private Marker mMarker;

	private BDShare mBDShare;

	private Button bt_loc;
	private TextView tv_city;
	/**
	 * Built from the latest fix; it stays null until a fix arrives, and until then the locate
	 * button does nothing.
	 */
	private MyLocationData locData;
	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	// 名称列表
	private List<String> suggest;
	// 名称
	private List<SuggestionResult.SuggestionInfo> SuggestionInfos;
	private SuggestionSearch mSuggestionSearch = null;
	private Login_Bean mLogin_Bean;
	/**
	 * Address of the marked place, shown in the info window and sent by its send and share
	 * buttons; empty until a place is set.
	 */
	private String text_address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ihere);
		SetTitleBar(R.string.ihere_title, true);
		init();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_loc:
			if (locData != null) {
				if (location != null) {
					// Resets the address to the last fix before moving the marker back, so the
					// window does not keep a searched or tapped address.
					text_address = location.getAddress().address;
				}
				SetPosition(new LatLng(locData.latitude, locData.longitude));

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		bt_loc = (Button) $onClick(R.id.bt_loc);
		tv_city = (TextView) $(R.id.tv_city);
		keyWorldsView = (AutoCompleteTextView) $(R.id.searchkey);
		// This first adapter has no data; each suggestion result replaces it with a new adapter
		// built on the new list.
		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		mBDShare = new BDShare(this);
		keyWorldsView.setAdapter(sugAdapter);
		// With a threshold of 1 the drop-down can open after a single typed character.
		keyWorldsView.setThreshold(1);

		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch
				.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
					public void onGetSuggestionResult(SuggestionResult res) {
						if (res == null || res.getAllSuggestions() == null) {
							return;
						}
						// Both lists are rebuilt for each result, and an entry with a null key
						// goes into neither, so index i in suggest always matches index i in
						// SuggestionInfos for the item-click lookup.
						suggest = new ArrayList<String>();
						SuggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
						for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
							if (info.key != null) {
								suggest.add(info.key);
								SuggestionInfos.add(info);
							}
						}
						// A new adapter is set because the one made in init holds no list to
						// update.
						sugAdapter = new ArrayAdapter<String>(
								IhereActivity.this,
								android.R.layout.simple_dropdown_item_1line,
								suggest);
						keyWorldsView.setAdapter(sugAdapter);
						sugAdapter.notifyDataSetChanged();
					}
				});
		/**
		 * 当输入关键字变化时，动态更新建议列表
		 */
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Each non-empty change asks for suggestions limited to the city in tv_city, and
				// the answer arrives in onGetSuggestionResult. Clearing the field sends no
				// request.
				if (cs.length() > 0) {
					mSuggestionSearch
							.requestSuggestion((new SuggestionSearchOption())
									.keyword(cs.toString()).city(
											tv_city.getText().toString()));
				}
			}
		});
		keyWorldsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The drop-down may show a filtered part of the list: its row is found by name.
				position = suggest.indexOf(parent.getItemAtPosition(position));
				// A suggestion without a coordinate cannot be marked. Otherwise the address joins
				// city, district and key with no separator, so city "A", district "B" and key "C"
				// give "ABC".
				if (SuggestionInfos.get(position).pt != null) {
					text_address = SuggestionInfos.get(position).city
							+ SuggestionInfos.get(position).district
							+ SuggestionInfos.get(position).key;
					SetPosition(SuggestionInfos.get(position).pt);
				} else {
					MyToast.makeText(IhereActivity.this, "未搜索到具体位置，请输入详细名称");
				}

			}

		});
		/** 地图控件 **/
		mMapView = (MapView) $(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Enables the location dot that setMyLocationData updates.
		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// Handles a fix that arrived before the map finished loading, repeating
				// onReceiveLocation's work; isFirstLoc keeps the two from both centring the map.
				if (location != null) {
					text_address = location.getAddress().address;
					tv_city.setText(location.getCity());
					locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(location.getDirection())
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					mBaiduMap.setMyLocationData(locData);
					if (isFirstLoc) {
						isFirstLoc = false;
						LatLng ll = new LatLng(location.getLatitude(),
								location.getLongitude());
						SetPosition(ll);
					}
				}

			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// A POI tap and a plain tap both go to the geocoder, and the marker moves only
				// when its listener calls getLatLng.
				mMyBDGeoCoder.Search(poi.getPosition());
				return false;
			}

			/**
			 * 地图单击事件回调函数
			 * 
			 * @param mLatLng
			 *            点击的地理坐标
			 */
			@Override
			public void onMapClick(LatLng mLatLng) {
				mMyBDGeoCoder.Search(mLatLng);
			}

		});
		// Created after the click listener that uses it; the field is only read when a tap
		// happens, which is after init has finished.
		mMyBDGeoCoder = new MyBDGeoCoder(
				new MyBDGeoCoder.MyBDGeoCoderListener() {
					@Override
					public void getLatLng(LatLng mLocation) {
						SetPosition(mLocation);
					}

					@Override
					public void getAddress(String Address) {

						text_address = Address;

					}
				});

	}

	/**
	 * Adds the marker on the first call and moves it on later calls. It then reopens the info
	 * window at the point with a y-offset of -20 dp, converted to pixels, and animates the map to
	 * centre there at zoom 18. The window text is read from text_address at this moment, so
	 * callers set the address first.
	 */
	public void SetPosition(LatLng mLatLng) {
		if (mMarker == null) {
			mMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
					.position(mLatLng).icon(
							BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding)));
		} else {
			mMarker.setPosition(mLatLng);
		}

		mBaiduMap.showInfoWindow(new InfoWindow(getInfoView(), mLatLng, EToast
				.dp2px(this, -20)));
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(mLatLng).zoom(18.0f);
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));
	}

	/**
	 * Inflates the window layout and wires its buttons only once, caching the view in mInfo_view;
	 * each later call only refreshes the label from text_address.
	 */
	public View getInfoView() {
		if (mInfo_view == null) {
			// 创建InfoWindow展示的view
			mInfo_view = getLayoutInflater().inflate(
					R.layout.ui_share_map_mapbtn, null);

			Button bt_send = (Button) mInfo_view.findViewById(R.id.bt_send);

			bt_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Sends the address and the marker's position to SendNaviActivity, with
					// longitude as "x" and latitude as "y".
					Intent intent = new Intent(IhereActivity.this,
							SendNaviActivity.class);
					intent.putExtra("address", text_address);
					intent.putExtra("x", mMarker.getPosition().longitude);
					intent.putExtra("y", mMarker.getPosition().latitude);
					startActivity(intent);
					overridePendingTransition(R.anim.leftin, R.anim.leftout);

				}
			});

			Button bt = (Button) mInfo_view.findViewById(R.id.button);
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shares the marker together with the current address through BDShare.
					mBDShare.ShareUrl(mMarker, text_address);

				}
			});
			mInfo_tv = (TextView) mInfo_view.findViewById(R.id.text);
		}
		mInfo_tv.setText(text_address);
		return mInfo_view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map, the suggestion search and the geocoder that init created.
		mMapView.onDestroy();
		mSuggestionSearch.destroy();
		mMyBDGeoCoder.onDestroy();
	}

	@Override
	protected void onPause() {
		// The MapView is paused and resumed together with the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		/** 判断登陆 **/
		mLogin_Bean = mMyPreference.getLogin_Bean();
		if (mLogin_Bean != null) {
			if (mLogin_Bean.getLogstate() == 0) {
				finish();
			}
		} else {
			finish();
		}
		super.onResume();
	}

	/**
	 * 定位回调
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Every fix updates the city used for suggestion searches and the location dot, but only
		// the first fix sets the address and moves the marker.
		super.onReceiveLocation(location);
		tv_city.setText(location.getCity());
		locData = new MyLocationData.Builder().accuracy(location.getRadius())
				.direction(location.getDirection())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		if (isFirstLoc) {
			text_address = location.getAddress().address;
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			SetPosition(ll);
		}

	}
}

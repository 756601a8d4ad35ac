/*
 * Shows the phone's current fix and a saved car position on a map, joined by a dotted line, and
 * passes distance and bearing to a ViewCtrlPlate and distance to radarSoundManger. Each fix goes
 * through onReceiveLocation, which moves the phone marker. When isBle is false it then reloads the
 * car bean from MyPreference through SetDevice, which redraws the car marker, circle and line via
 * Setline and setCir; when isBle is true those car overlays are hidden instead. Between fixes, the
 * orientation sensor updates the heading on the location layer and the plate angle. A geocoder
 * callback saves the looked-up address into the stored car bean and redraws the info window.
 */
package com.tortanix.findcar;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.tortanix.bdmap_tool.BleLocationBean;
import com.tortanix.bdmap_tool.MyBDGeoCoder;
import com.tortanix.mylisten.R;
import com.tortanix.tool.EToast;
import com.tortanix.tool.MyPreference;
import com.tortanix.view.ViewCtrlPlate;

import java.util.ArrayList;
import java.util.List;

public class FindCarMap extends Fragment implements SensorEventListener{

	/**
	 * Last azimuth read by onSensorChanged; a new reading is applied only if it differs from this
	 * by more than one degree.
	 */
	private  Double  lastX = 0.0;
	private  int mCurrentDirection = 0;
	/**
	 * Last fix coordinates, kept so onSensorChanged can rebuild the location data with a new
	 * heading without waiting for a new fix.
	 */
	private  double mCurrentLat = 0.0;
	private  double mCurrentLon = 0.0;
	private  float mCurrentAccracy;

	private  MyLocationData locData;
	private  BitmapDescriptor bd_device;
	private  BitmapDescriptor bd_phone;
	private  BitmapDescriptor bd_phone_lamp;
	protected BaiduMap mBaiduMap;
	private View mInfoWindow_view;
	private InfoWindow mInfoWindow;
	protected TextureMapView mMapView;
	boolean isFirstLoc = true; // 是否首次定位
	private SensorManager mSensorManager;

	private MyPreference mMyPreference;
	/**
	 * Most recent fix, cached so SetBle and initMap can replay it and Setline can read its radius.
	 */
	private BDLocation location;
	private TextView m_map_tvInfo;
	private MyRadar mMyRadar;
	private MyBDGeoCoder mMyBDGeoCoder;
	private Boolean isBle=false;
	private ViewCtrlPlate mViewCtrlPlate;
	private Marker Marker_phone,Marker_device;
	private BleLocationBean mBleLocationBean;
	private Circle m_cir_carloc;
	private ImageView image_Plate;
	
	/**
	 * Reused for each redraw of the line; it is cleared and refilled with exactly the phone and
	 * car positions.
	 */
	private List<LatLng> points =  new ArrayList<LatLng>();  
	private Polyline polyline =null;
	/**
	 * Bearing from the phone to the car, set by Setline; it stays 0 until the first line is drawn,
	 * and onSensorChanged skips the plate update while it is 0.
	 */
	private float LngLatAngle=0;
	
	private radarSoundManger m_radarSoundManger=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.findcar5_location_layout, container, false);
		mMyPreference = new MyPreference(getContext());
		init(layout);
		// On first creation location is still null, so this only sets which of the plate and image
		// views is visible.
		SetBle(isBle);
		return layout;
	}
	/**
	 * Before the view exists, mViewCtrlPlate is null and only the flag is stored; onCreateView
	 * applies it later. Otherwise the last fix is replayed so the car overlays are hidden or shown
	 * to match the new mode.
	 */
	public void SetBle(Boolean isBle){
		this.isBle = isBle;
		if(mViewCtrlPlate != null){
			if(isBle){
				if(m_radarSoundManger != null){
					m_radarSoundManger.setDistance(-1);
				}
				onReceiveLocation(location);
				mViewCtrlPlate.setVisibility(View.GONE);
				image_Plate.setVisibility(View.VISIBLE);
			}else{
				onReceiveLocation(location);
				mViewCtrlPlate.setVisibility(View.VISIBLE);
				image_Plate.setVisibility(View.GONE);
			}
		}
	}
	
	private void init(View rootView) {
		m_radarSoundManger = new radarSoundManger(getActivity());
		
		mViewCtrlPlate = (ViewCtrlPlate)rootView.findViewById(R.id.findcar2_Plate);
		image_Plate = (ImageView)rootView.findViewById(R.id.image_Plate);
		rootView.findViewById(R.id.bt_loc).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With both markers placed, animates to a bounds box that contains the two.
				if(Marker_phone != null&&Marker_device != null){
				    LatLngBounds bounds = new LatLngBounds.Builder()  
				    .include(Marker_phone.getPosition())  
				    .include(Marker_device. getPosition())  
				    .build();  
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);  
				    mBaiduMap.animateMapStatus(u); 
				}else{
					// With only the phone marker, centres on it at zoom 18.
					if(Marker_phone != null){
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(Marker_phone.getPosition()).zoom(18.0f);
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}else if(Marker_device != null){
						MapStatus.Builder builder = new MapStatus.Builder();
						builder.target(Marker_phone.getPosition()).zoom(18.0f);
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					}
				}
			}
		});
		image_Plate.setVisibility(View.GONE);
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
			
		bd_phone = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_geo_man);
		bd_phone_lamp = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		bd_device = BitmapDescriptorFactory
				.fromResource(R.drawable.findcar_devinco);
		mMapView = (TextureMapView) rootView.findViewById(R.id.mTexturemap);
		mBaiduMap = mMapView.getMap();
		mUiSettings  = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// The location layer is configured and the cached fix replayed only once the map has
		// finished loading.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				initMap();
			}
		});
		
		mMyBDGeoCoder = new MyBDGeoCoder(new MyBDGeoCoder.MyBDGeoCoderListener() {
			
			public void getLatLng(LatLng mLocation) {
				
			}
			
			// The address is used only when isBle is false. It is stored in the car bean, which is
			// saved to preferences, and the info window is redrawn. The stored address is now
			// non-empty, so setInfoView does not start another search.
			public void getAddress(String Address) {
				if(!isBle){
					mBleLocationBean.setAddress(Address);
					mMyPreference.setCarBean(mBleLocationBean);
					setInfoView(true);
				}
			}
		});
	}
    
    /**
     * Adds the marker on the first call and moves it on later calls; zIndex 9 draws it above the
     * car marker at zIndex 1.
     */
    private void SetPhone(LatLng ll){
    	if(Marker_phone == null){
    		Marker_phone = (Marker) (mBaiduMap.addOverlay(new MarkerOptions()
			.anchor(0.48f, 0.48f).position(ll)
			.icon(bd_phone).zIndex(9).draggable(false)));
    	}else{
    		Marker_phone.setPosition(ll);
    	}
    }
    
    /**
     * Reloads the car bean from preferences on every call. If none is stored, no car overlay, line
     * or plate update is made.
     */
    private void SetDevice(){mBleLocationBean = mMyPreference.getCarBean();
    	if(mBleLocationBean != null){
    		LatLng  mLatLng = new LatLng(mBleLocationBean.Latitude, mBleLocationBean.Longitude);
        	if(Marker_device == null){
        		Marker_device = (Marker) (mBaiduMap.addOverlay(new MarkerOptions()
    			.anchor(0.5f, 0.5f).position(mLatLng)
    			.icon(bd_device).zIndex(1).draggable(false)));
        	}else{
        		Marker_device.setPosition(mLatLng);
        	}
        	Setline();
        	setCir(mLatLng);
    	}
    	
    }
    
    /**
     * The first call creates the circle and starts a MyRadar timer on it; later calls only move
     * its centre.
     */
    public void setCir(LatLng ll){
		if(m_cir_carloc == null){
			OverlayOptions ooCircle = new CircleOptions().fillColor( 0x222a8efe)
			      .center(ll).stroke(new Stroke(1, 0x222a8efe))
			      .radius(10);
			
			m_cir_carloc = (Circle) mBaiduMap.addOverlay(ooCircle);
			mMyRadar = new MyRadar(mBaiduMap,m_cir_carloc);
			mMyRadar.StartCirTimer();
		}else{
			m_cir_carloc.setCenter(ll);
		}
    }
    
    /**
     * Called from SetDevice after Marker_device exists, and reads this.location, which
     * onReceiveLocation sets before reaching SetDevice.
     */
    private void Setline(){
    	if(Marker_phone != null){
    		points.clear();
    		points.add(Marker_phone.getPosition());
    		points.add(Marker_device.getPosition());
    		if(polyline == null){
    			OverlayOptions ooPolyline = new PolylineOptions().points(points).dottedLine(true).color(0xFF0000FF);
    			 polyline = (Polyline)mBaiduMap.addOverlay(ooPolyline);
    		}else{
    			polyline.setPoints(points);
    		}
    		  
    		 // Rounds the distance in metres to the nearest whole metre: 12.6 becomes 13.
    		 int LngLatDis = (int) (DistanceUtil.getDistance(Marker_phone.getPosition(), Marker_device.getPosition()) + 0.5);
    		 float radius=0;
    		 if(mBleLocationBean != null){
    			 // Averages the stored car radius and the current fix radius, then adds 0.5: radii
    			 // of 20 and 10 give 15.5.
    			 radius =(mBleLocationBean.getRadius()+ location.getRadius())/2+0.5f;
    		 }else{
    			 radius = location.getRadius()+0.5f;
    		 }
    		mViewCtrlPlate.setDistance(LngLatDis, radius );
    		LngLatAngle = ViewCtrlPlate.getLatLntAngle((float)Marker_phone.getPosition().latitude, (float)Marker_phone.getPosition().longitude, (float)Marker_device.getPosition().latitude , (float)Marker_device.getPosition().longitude);
    		// Turns the bearing into an angle relative to the phone's heading: bearing 30 with
    		// heading 90 gives (30+360-90)%360 = 300. Adding 360 keeps the value non-negative.
    		mViewCtrlPlate.setAngle((LngLatAngle+360-mCurrentDirection)%360);
    		if(isBle){
    			if(m_radarSoundManger != null){
    				m_radarSoundManger.setDistance(-1);
    			}
    		}else{
    			if(m_radarSoundManger != null){
    				m_radarSoundManger.setDistance(LngLatDis);
    			}
    		}
    		
    	}
	}
    

	/**
	 * NORMAL mode with the custom bd_phone_lamp icon; the cached fix is then replayed so that a
	 * fix received before the map loaded is shown.
	 */
	public void initMap(){
		mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
				com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true,bd_phone_lamp
				,0xFFFFFF,0xFFFFFF));
		onReceiveLocation(location);
	}
	
	
	protected UiSettings mUiSettings;
	/**
	 * Does nothing until both the map and a car bean exist. The view is inflated once and reused,
	 * but the InfoWindow is rebuilt from a bitmap of that view each time, so that new text
	 * appears.
	 */
	private void setInfoView(Boolean show){
		if( mBaiduMap != null&&mBleLocationBean!= null){
			if(show){
				if(mInfoWindow_view==null){
					mInfoWindow_view = LayoutInflater.from(getActivity()).inflate(R.layout.info_map,null, false);
					m_map_tvInfo =  (TextView)mInfoWindow_view.findViewById(R.id.textView1);
				}
				StringBuffer strBuff = new StringBuffer();
				strBuff.append("经纬度:");
				strBuff.append("N:"+Marker_device.getPosition().latitude);
				strBuff.append(" E:"+Marker_device.getPosition().longitude);
				strBuff.append("\r\n");
				// With no stored address, the label is left blank and a reverse geocode starts;
				// the getAddress callback later saves the result and calls back here.
				if(TextUtils.isEmpty(mBleLocationBean.getAddress())){
					strBuff.append("地址:");
					mMyBDGeoCoder.Search(Marker_device.getPosition());
				}else{
					strBuff.append("地址:"+mBleLocationBean.getAddress());
				}
				m_map_tvInfo.setText(strBuff.toString());
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory
						.fromView(mInfoWindow_view), new LatLng(Marker_device.getPosition().latitude, Marker_device.getPosition().longitude),EToast.dp2px(getActivity(), -10),
						null);
				mBaiduMap.showInfoWindow(mInfoWindow);
				
			}else{
				mBaiduMap.hideInfoWindow();
			}
		}
	}
	/**
	 * A null fix is ignored and the cached one is kept. A fix received after the map view is gone
	 * is still cached, but nothing is drawn.
	 */
	public void onReceiveLocation(BDLocation location) {
		if (location == null)
			return;
		this.location = location;
		// map view 销毁后不在处理新接收的位置
		if (mMapView == null)
			return;
		mCurrentLat = location.getLatitude();
		mCurrentLon = location.getLongitude();
		
		SetPhone(new LatLng(mCurrentLat, mCurrentLon));
		if(isBle){
			
			if(polyline != null){
				polyline.setVisible(false);
			}
			if(m_cir_carloc != null){
				m_cir_carloc.setVisible(false);
			}
			if(Marker_device != null){
				Marker_device.setVisible(false);
				setInfoView(false);
			}
		}else{
			// Visibility and the info window are updated before SetDevice. On the first fix
			// Marker_device is still null, so the info window is first shown on a later fix or by
			// the geocoder callback.
			if(polyline != null){
				polyline.setVisible(true);
			}
			if(m_cir_carloc != null){
				m_cir_carloc.setVisible(true);
			}
			if(Marker_device != null){
				Marker_device.setVisible(true);
				setInfoView(true);
			}
			SetDevice();
		}
		
		mCurrentAccracy = location.getRadius();
		locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(mCurrentDirection).latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		// Only the first fix moves the camera, centring on the phone at zoom 18. Later fixes leave
		// the user's panning alone.
		if (isFirstLoc) {
			isFirstLoc = false;
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(18.0f);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map view, the MyRadar timer and the sound manager, in that order.
		mMapView.onDestroy();
		if(mMyRadar != null)mMyRadar.onDestroy() ;
		if(m_radarSoundManger != null){
			m_radarSoundManger.realse();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		// The sensor listener and MyRadar timer are stopped here and restarted in onResume, so
		// they run only while the fragment is in the foreground.
		mSensorManager.unregisterListener(this);
		if(mMyRadar != null)mMyRadar.cancelCirTimer();
		SoundPause(); 
	}
	
	public void SoundPause(){
		if(m_radarSoundManger != null){
			m_radarSoundManger.onPause();
		}
	}
	
	public void SoundResume(){
		if(m_radarSoundManger != null){
			m_radarSoundManger.onResume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
		if(mMyRadar != null)mMyRadar.StartCirTimer();
		// Sound resumes only if the stored sound preference is on; otherwise it is kept paused.
		if(mMyPreference.getSound()){
			SoundResume();
		}else{
			SoundPause();
		}
	}

	public void onSensorChanged(SensorEvent sensorEvent) {
		// For the orientation sensor, DATA_X holds the azimuth in degrees.
		double x = sensorEvent.values[SensorManager.DATA_X];
		// Small changes are skipped, but lastX is still updated below. For example, with lastX
		// 100, a reading of 100.8 is skipped and becomes the new lastX.
		if (Math.abs(x - lastX) > 1.0) {
			mCurrentDirection = (int) x;
			locData = new MyLocationData.Builder()
					.accuracy(mCurrentAccracy)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mCurrentDirection).latitude(mCurrentLat)
					.longitude(mCurrentLon).build();
			mBaiduMap.setMyLocationData(locData);
			// Uses the same relative-angle formula as Setline, so the plate follows the phone's
			// rotation between fixes.
			if(LngLatAngle>0){
	    		mViewCtrlPlate.setAngle((LngLatAngle+360-mCurrentDirection)%360);
	    	}
		}
		lastX = x;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}



}

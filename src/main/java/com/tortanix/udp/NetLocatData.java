/*
 * Starts a Baidu location client five seconds after construction through a delayed Handler
 * message. It writes each usable fix into the global table that GaoDeNetLoca reads. A fix is kept
 * only when its type is GPS, offline or network and its latitude, longitude or radius has changed.
 * A null fix or a zero coordinate stores state 0. destroyLocation cancels a pending start and
 * stops a running client.
 */
package com.tortanix.udp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class NetLocatData {
	 
	private final int HANDLER_WHAT_START_lOCA  = 1;
	private Context m_context = null;
	
	private IfengStarDataManger m_ifentStarDataApi = null;
	
	public NetLocatData(Context context) {
		m_context = context; 
		m_ifentStarDataApi = new IfengStarDataManger(context);
		// m_handler is already set here because field initializers run before the constructor
		// body; the Handler binds to the constructing thread's Looper, so that thread needs one.
		m_handler.sendEmptyMessageDelayed(HANDLER_WHAT_START_lOCA, 5*1000);
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_START_lOCA:
				startLocation();
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// a plain Handler.
			return false;
		}
	});
	
	double m_latitude = 0 ;
	double m_longitude = 0 ;
	float  m_accuracy = 0 ;
	
	private void myonReceiveLocation(BDLocation location) {

		if (location == null) {
			// A null callback marks the stored fix invalid but leaves the stored coordinates as
			// they were.
			m_ifentStarDataApi.setGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_LOCA_STATE, "0");
		}else{
			
			int nType = location.getLocType();
			// Other location types, such as failures, are ignored and leave the stored values
			// unchanged.
			if (nType == BDLocation.TypeGpsLocation 
					|| nType == BDLocation.TypeOffLineLocation 
					|| nType == BDLocation.TypeNetWorkLocation ) {
				updateGpsLocation(location.getLatitude(), location.getLongitude(), location.getRadius());
			}
		}
	}
	
	private LocationClient mLocationClient  = null;
	
	private void startLocation() {
		mLocationClient = new LocationClient(m_context);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				myonReceiveLocation(location);
			}
		});
 

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Requests a fix every 60000 ms.
		option.setScanSpan(60 * 1000);
		option.setIsNeedAddress(false);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(false);
		option.setIsNeedLocationPoiList(false);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}


	
	
	public void destroyLocation (){
		m_handler.removeMessages(HANDLER_WHAT_START_lOCA);
		// A client not yet created is skipped: destroying within the first five seconds only
		// cancels the start, and destroying later stops the client.
		if (mLocationClient != null){
			mLocationClient.stop();
		}
	}
 
	private void updateGpsLocation(double latitude,double longitude,float accuracy)
	{
		// Exact comparison: a repeat of 30.5/116.4/20 writes nothing, while any change rewrites
		// the state and, if nonzero, all three values.
		if(m_latitude!=latitude || m_longitude!=longitude || m_accuracy!=accuracy)
		{
			m_latitude = latitude;
			m_longitude = longitude;
			m_accuracy = accuracy;
			
			// A coordinate of exactly 0 on either axis is treated as no fix.
			if(longitude != 0 && latitude != 0){
				m_ifentStarDataApi.setGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_LOCA_STATE, "1");
				m_ifentStarDataApi.setGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_LOCA_LON, longitude + "");
				m_ifentStarDataApi.setGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_LOCA_LAT, latitude + "");
				m_ifentStarDataApi.setGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_ACCURACY, accuracy + "");
			}else{
				m_ifentStarDataApi.setGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_LOCA_STATE, "0");
			}
		
		}
		
	}
	
}

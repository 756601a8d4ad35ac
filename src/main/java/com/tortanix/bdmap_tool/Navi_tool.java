/*
 * Hands a destination point off for turn-by-turn navigation, either to an installed navigation app
 * or to a web route page. startRoutePlanDriving reads MyPreference.getMap() to pick the path.
 * StartBD tries the SDK's app navigation when the m_sName_BDMap package is installed, then the URI
 * intent for m_sName_GdMap, and finally startWebNavi. appIsInstall is the shared install check,
 * and every launch goes through the context given to the constructor.
 */
package com.tortanix.bdmap_tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyPreference;
import com.tortanix.tool.MyToast;

import java.util.List;

public class Navi_tool {
	private Context context;
	private MyPreference mMyPreference;
	public static final String m_sName_BDMap = "com.baidu.BaiduMap";
	public static final String m_sName_GdMap="com.autonavi.minimap";
	public Navi_tool(Context con){
		context=con;
		mMyPreference=new MyPreference(context);
	}
	
	/**
	 * Finds the launcher activity of package name by querying ACTION_MAIN/CATEGORY_LAUNCHER
	 * intents limited to that package, then starts the first match; it returns quietly if the
	 * package is absent or has no launcher activity.
	 */
	private void startUpApplication(String name) {
		PackageManager pkgManager = context.getPackageManager();
		PackageInfo packageinfo = null;
		// 获取指定程序的包信息
		try {
			packageinfo = pkgManager.getPackageInfo(name, 0);
			if (packageinfo == null) {
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);
		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = pkgManager
				.queryIntentActivities(resolveIntent, 0);
		ResolveInfo resolveinfo;
		try {
			// On an empty list, next() throws NoSuchElementException, which is caught here, so
			// nothing is started.
			resolveinfo = resolveinfoList.iterator().next();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (resolveinfo == null) {
			return;
		}
		// ComponentName pairs the activity class name with the package name.
		String className = resolveinfo.activityInfo.name;
		// 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName cn = new ComponentName(name, className);
		intent.setComponent(cn);
		context.startActivity(intent);
	}
	
	/**
	 * Returns false, doing nothing, when m_sName_GdMap is not installed, which lets callers chain
	 * the next fallback; true only means the intent was sent.
	 */
	private boolean StartGdMap(LatLng mLatLng,String Address){
		if (appIsInstall(m_sName_GdMap)) {
			// The coordinates written into the URI come from MapUtil.convertBaiduToGPS, not from
			// mLatLng directly.
			LatLng llNew = MapUtil.convertBaiduToGPS(mLatLng);
	        
	        StringBuffer sb = new StringBuffer("androidamap://navi?sourceApplication=").append("amap");  
	        // Uri.encode escapes the address so characters such as & or spaces cannot split the
	        // query; for example "A&B" becomes "A%26B".
	        sb.append("&poiname="+Uri.encode(Address));  
	        sb.append("&lat=").append(llNew.latitude)  
	          .append("&lon=").append(llNew.longitude)  
	          .append("&dev=").append(1)  
	          .append("&style=").append(0);
	        String  sIntent = String.format("androidamap://viewGeo?sourceApplication=某某公司&addr=%s", Address);  
	        Logger.info("abc", "sIntent="+sIntent);
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
	        // Limiting the VIEW intent to this package keeps the URI from going to any other
	        // handler or chooser.
	        intent.setPackage(m_sName_GdMap);
	        context.startActivity(intent);
	        
	        return true;
		}
		else{
			return false;
		}
	}
	/**
	 * Returns false only when location is null, after showing a toast; otherwise it returns true
	 * whichever of the three routes ran.
	 */
	public boolean StartBD(BDLocation location,LatLng mLatLng,String Address) {
		boolean bSuccess = true;
		LatLng mStart = null;
		LatLng mEnd = null;
		
		if (location == null) {
			MyToast.makeText(context,"未获取到本地位置无法导航");
			bSuccess = false;
		} else {
			// 起点
			mStart = new LatLng(location.getLatitude(),
					location.getLongitude());

			// 终点
			// 构建 导航参数
			mEnd = mLatLng;
			NaviParaOption para = new NaviParaOption().startPoint(mStart)
					.endPoint(mEnd).endName(Address);

			try {
				if (appIsInstall(m_sName_BDMap)) {
					// If this throws, the catch below runs the same GdMap-then-web chain as the
					// else branch.
					BaiduMapNavigation.openBaiduMapNavi(para, context);
				} else if(StartGdMap(mLatLng,Address) == false){
					startWebNavi(location,mLatLng);
				}
			} catch (Exception e) {
				// 启动百度地图抛出异常时改用高德地图或网页版
				e.printStackTrace();
				if(StartGdMap(mLatLng,Address)  == false){
					startWebNavi(location,mLatLng);
				}
			}
		}
		return bSuccess;

	}
	
	/**
	 * A preference of 0 uses the full fallback chain, and any other value tries only StartGdMap,
	 * returning false with no message if that package is missing.
	 */
	public boolean startRoutePlanDriving(BDLocation location,LatLng mLatLng,String Address) {
		boolean bSuccess = true;
		if(mMyPreference.getMap() == 0){
			bSuccess =  StartBD(location, mLatLng, Address);
		}else{
			bSuccess = StartGdMap(mLatLng,Address);
		}
		return bSuccess;
	}
	
	/**
	 * location must be non-null; both callers reach this only from StartBD's non-null branch.
	 */
	private void startWebNavi(BDLocation location,LatLng mLatLng){
		MyToast.makeText(context,"未检测到百度地图，正为你跳转网页版");
		LatLng mStart = null;
		LatLng mEnd = null;
		// 起点
		mStart = new LatLng(location.getLatitude(),
				location.getLongitude());
		// 终点
		// 构建 导航参数
		mEnd = mLatLng;
		// Unlike StartBD, no endName is set for the web route.
		NaviParaOption para = new NaviParaOption().startPoint(mStart)
				.endPoint(mEnd);
		
		try {
			// Exceptions are swallowed, so a failure here leaves only the earlier toast visible.
			BaiduMapNavigation.openWebBaiduMapNavi(para, context);
		} catch (Exception e2) {
		}
	}
	
	
	public boolean GdNaviIsExist(){
		return appIsInstall(m_sName_GdMap);
	}
	
	/**
	 * The URL is opened with an unrestricted ACTION_VIEW, so the system picks the handler.
	 */
	public void GOTOgd(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.autonavi.com/"));
		context.startActivity(intent);
	}
	/**
	 * A null or empty name or a null context gives false before any lookup, and any exception from
	 * getPackageInfo also counts as not installed.
	 */
	private boolean appIsInstall(String sPkgName) {
		if (sPkgName == null || "".equals(sPkgName) || context == null) {
			return false;
		}

		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					sPkgName, 0);
		} catch (Exception e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
}

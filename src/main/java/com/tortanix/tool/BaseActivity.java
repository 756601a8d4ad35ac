/*
 * Base screen for the app's activities. onCreate tints the status bar, registers the screen with
 * the application object, builds the receiver helper, navigation dialog and preference store,
 * wires the broadcast callbacks through initReceiver, and asks the service to start locating.
 * onResume registers the broadcast and map receivers and reports the app as displayed, and onPause
 * undoes each of these, so registration follows the resumed state. The latest location from
 * onReceiveLocation is cached and handed to the navigation dialog when a navigation broadcast
 * arrives. The title-bar, view-lookup and page-jump helpers all rely on the same layout ids and on
 * the overridden finish() animation.
 */
package com.tortanix.tool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.tortanix.application.MyApplication;
import com.tortanix.bdmap_tool.MapReceiver;
import com.tortanix.ibluz.DeviceBean;
import com.tortanix.jpush.BroadcastReceiverPaths;
import com.tortanix.jpush.ReceiverTool;
import com.tortanix.music.service.Extras;
import com.tortanix.mylisten.R;
import com.tortanix.responsebean.SendPoiTask_Bean;

public class BaseActivity extends MainPermission implements View.OnClickListener,MapReceiver.MapEventListener{
	private MyApplication mMyApplication;
	private TextView tv_title;
	public ReceiverTool mReceiverTool;
	private MapReceiver mMapReceiver;
	public NaviDialog mNaviDialog;
    public MyPreference mMyPreference;
    /**
     * Stays null until the first onReceiveLocation call, so a navigation broadcast that arrives
     * before any fix passes null to the dialog.
     */
    public BDLocation location;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the static overload, which touches only the window and no layout view.
		MyTitle(this, R.color.main_color);
		mMyApplication = (MyApplication) this.getApplication();
		mMyApplication.setActivity(this);
		mReceiverTool=new ReceiverTool();
		mNaviDialog=new NaviDialog(this);
		mMyPreference=new MyPreference(this);
		// Must run after the receiver tool, dialog and preference store exist, because the
		// callbacks it installs use all three.
		initReceiver();
		Extras.startCommand_location(this);
	}
	
	/**
	 * Also creates mMapReceiver. A subclass override that skips super leaves it null, and onResume
	 * then fails on mMapReceiver.init().
	 */
	public void initReceiver() {
		mMapReceiver=new MapReceiver(this, this);
		mReceiverTool.setIBtn_UP_Navi(new BroadcastReceiverPaths.IBtn_UP_Navi() {
			@Override
			public void Receiver(int notificationID) {
				SendPoiTask_Bean task=mMyPreference.getNavi();
				// Only a stored task with a non-null X value is shown. The stored task is then
				// removed and the notification whose id came with the broadcast is cancelled, so
				// the same task is not offered twice.
				if (task!=null&&task.getX()!=null) {
					mNaviDialog.show(task,location);
					mMyPreference.remoNavi();
					NotificationManager nm= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					nm.cancel(notificationID);
				}
			}
		});
		
		mReceiverTool.setIBtn_Log_out(new BroadcastReceiverPaths.IBtn_Log_out() {
			
			@Override
			public void Receiver() {
				// Routes through MyLogOut so subclasses can change what logout does. By default it
				// only closes this screen.
				MyLogOut();
				
			}
		});
	}
	
	public void MyLogOut() {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registration here is paired with the unregistration in onPause, so the receivers are
		// live only between these two callbacks.
		mReceiverTool.init(this);
		mMapReceiver.init();
		Extras.startCommand_APPDisplay(this, true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		Extras.startCommand_APPDisplay(this, false);
		// Unregisters in the reverse role of onResume, so resuming again re-registers without
		// stacking receivers.
		mReceiverTool.onDestroy();
		mMapReceiver.onDestroy();
		MyToast.cancel(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Drops this screen from the application's activity list when it is destroyed.
		mMyApplication.getActivityList().remove(this);
	}

	public MyApplication getMyApplication() {
		// Lazy fallback so callers get the application object even before onCreate has set the
		// field.
		if (mMyApplication == null) {
			mMyApplication = (MyApplication) this.getApplication();
		} 
		return mMyApplication;
	}

	/**
	 * 设置TitleBar上的标题
	 * @param mtitle
	 */
	public void SetTitle(int mtitle) {
		// The title view is looked up once and cached. A layout without tv_title makes setText
		// throw.
		if (tv_title==null) {
			tv_title=$(R.id.tv_title);
		}
		tv_title.setText(mtitle);
	}

	/**
	 * 设置默认的TitleBar,不可点击
	 * @param mtitle 标题
	 */
	public void SetTitleBar(int mtitle){
		SetTitle(mtitle);
		RelativeLayout title_left=$(R.id.title_left);
		RelativeLayout title_right=$(R.id.title_right);
		ImageView ima_left=$(R.id.ima_left);
		ImageView ima_right=$(R.id.ima_right);
		// Only the two containers are null-checked. The image views are assumed present whenever
		// the containers are.
		if (title_left==null||title_right==null) {
			return;
		}
		ima_left.setVisibility(View.GONE);
		ima_right.setVisibility(View.GONE);
	}
	
	/**
	 *  设置默认的TitleBar
	 * @param mtitle 标题
	 * @param isReturn  左键是否可返回
	 */
	public void SetTitleBar(int mtitle, Boolean isReturn) {
		SetTitle(mtitle);
		RelativeLayout title_left=$(R.id.title_left);
		RelativeLayout title_right=$(R.id.title_right);
		ImageView ima_left=$(R.id.ima_left);
		ImageView ima_right=$(R.id.ima_right);
		if (title_left==null||title_right==null) {
			return;
		}
		// isReturn is a boxed Boolean, so passing null throws on unboxing. When it is true,
		// tapping the left area closes the screen. When it is false, the left icon is hidden and
		// no listener is attached.
		if (isReturn) {
			// 左键监听
			title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			ima_left.setVisibility(View.GONE);
		}
		ima_right.setVisibility(View.GONE);
	}

	/**
	 * 设置默认的TitleBar
	 * @param mtitle
	 * @param isReturn
	 * @param rightClick
	 * @param ImaResId
	 */
	public void SetTitleBar(int mtitle, Boolean isReturn,
			View.OnClickListener rightClick, int ImaResId) {
		SetTitle(mtitle);
		RelativeLayout title_left=$(R.id.title_left);
		RelativeLayout title_right=$(R.id.title_right);
		ImageView ima_right=$(R.id.ima_right);
		ImageView ima_left=$(R.id.ima_left);
		if (title_left==null||title_right==null) {
			return;
		}
		if (isReturn) {
			// 左键监听
			title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			ima_left.setVisibility(View.GONE);
		}
		// 右边键监听
		if (rightClick == null || ImaResId == 0) {
			ima_right.setVisibility(View.GONE);
		} else {
			title_right.setOnClickListener(rightClick);
			ima_right.setImageResource(ImaResId);
		}
	}
	/**
	 * 设置默认的TitleBar
	 * @param mtitle
	 * @param isReturn
	 * @param rightClick 右键监听
	 * @param rightText 右边按钮文字
	 */
	public void SetTitleBar(int mtitle, Boolean isReturn,
			View.OnClickListener rightClick, String rightText) {
		SetTitle(mtitle);
		RelativeLayout title_left=$(R.id.title_left);
		RelativeLayout title_right=$(R.id.title_right);
		ImageView ima_right=$(R.id.ima_right);
		ImageView ima_left=$(R.id.ima_left);
		TextView tv_right=$(R.id.tv_right);
		if (title_left==null||title_right==null) {
			return;
		}
		if (isReturn) {
			// 左键监听
			title_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			ima_left.setVisibility(View.GONE);
		}
		// The right icon is always hidden here. The text button appears only when both the
		// listener and the text are non-null.
		ima_right.setVisibility(View.GONE);
		if (rightClick != null && rightText !=null) {
			title_right.setOnClickListener(rightClick);
			tv_right.setText(rightText);
			tv_right.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Default no-op target for the views registered by $onClick and Myonclick. Subclasses override
	 * it to tell the views apart by id.
	 */
	public void onClick(View v) {}
	
	/**
	 * The unchecked cast means a wrong target type fails with ClassCastException where the result
	 * is assigned, not here.
	 */
	public <T> T $(int id) {
		return (T)findViewById(id);
	}
	/**
	 * 设置 id 为点击事件
	 */
	public <T> T  $onClick(int id) {
		// Looks the view up twice. An id missing from the layout throws on the first lookup.
		findViewById(id).setOnClickListener(this);
		return (T)findViewById(id);
	}

	public void Myonclick(int... id) {
		for (int i = 0; i < id.length; i++) {
			findViewById(id[i]).setOnClickListener(this);
		}
	}

	@SuppressLint("InlinedApi")
	public Boolean MyTitle(int colorRes) {
		// Needs title_lin in the inflated layout, so it can only be called after the content view
		// is set. It colors the title area on every version, but tints the status bar only on API
		// 19 and later.
		LinearLayout title_lin=$(R.id.title_lin);
		title_lin.setBackgroundResource(colorRes);
		Boolean translucent=false;
		if (Build.VERSION.SDK_INT >= 19) {
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			translucent=true;
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(translucent);
			// 激活导航栏设置
			tintManager.setNavigationBarTintEnabled(translucent);
			// 设置一个颜色给系统栏
			tintManager.setStatusBarTintResource(colorRes);
			}
		// Returns true only when the translucent status bar was applied, so callers can adjust
		// their padding.
		return translucent;
	}

	/**
	 * 沉浸式状态栏 --> 透明状态栏 !! 只适用于 Activity 
	 * @return true:标题沉浸生效使用   false:标题沉浸无效使用
	 */
	@SuppressLint("InlinedApi")
	public static Boolean  MyTitle(Activity context, int colorRes) {
		// Needs only the window, so it is safe to call before any layout is inflated, as onCreate
		// does.
		Boolean translucent=false;
		if (Build.VERSION.SDK_INT >= 19) {
			//透明状态栏
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			translucent=true;
			// 创建状态栏的管理实例
			SystemBarTintManager tintManager = new SystemBarTintManager(context);
			// 激活状态栏设置
			tintManager.setStatusBarTintEnabled(translucent);
			// 激活导航栏设置
			tintManager.setNavigationBarTintEnabled(translucent);
			// 设置一个颜色给系统栏
			tintManager.setStatusBarTintResource(colorRes);
			}
		return translucent;
	}
	/**
	 * 透明状态栏和透明导航栏
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public	 Boolean MyTitle() {
		Boolean translucent=false;
		// Makes both the status and navigation bars translucent with no tint, so content draws
		// behind both.
		if (Build.VERSION.SDK_INT >= 19) {
			//透明状态栏
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			translucent=true;
		}
		return translucent;
	}

	// 页面跳转
	public <T> void GoToActivity( Class<T> name, Boolean isfinish, Boolean isanim) 
	{
		Intent intent = new Intent(this, name);
		startActivity(intent);
		// finish() runs after startActivity so the new screen is already launching when this one
		// closes. When both flags are set, the left-in transition is requested after the one
		// finish() requests.
		if (isfinish) {
			finish();
		}
		if (isanim) {
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}
	// 模式跳转
	public <T> void GoToActivity( Class<T> name, int mode,Boolean isfinish, Boolean isanim) 
	{
		Intent intent = new Intent(this, name);
		// The target reads the int under the key "mode".
		intent.putExtra("mode", mode);
		startActivity(intent);
		if (isfinish) {
			finish();
		}
		if (isanim) {
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}
	
	// 附带数据跳转
		public <T> void GoToActivity( Class<T> name,DeviceBean Bean, Boolean isfinish, Boolean isanim) 
		{
			Intent intent = new Intent(this, name);
			// The target reads the bean under the key "DeviceBean".
			intent.putExtra("DeviceBean", Bean);
			startActivity(intent);
			if (isfinish) {
				finish();
			}
			if (isanim) {
				overridePendingTransition(R.anim.leftin, R.anim.leftout);
			}
		}
	
	// 带有时间定时跳转
	public <T> void GoToActivityOrOutTime( Class<T> name, int OutTime,Boolean isfinish, Boolean isanim) 
	{
		Intent intent = new Intent(this, name);
		// The target reads the value under the key "OutTime".
		intent.putExtra("OutTime", OutTime);
		startActivity(intent);
		if (isfinish) {
			finish();
		}
		if (isanim) {
			overridePendingTransition(R.anim.leftin, R.anim.leftout);
		}
	}
	
	/**
	 * Every close goes through here, including the back button in the title bar and logout, so
	 * each of them plays the right-side exit animation.
	 */
	public void  finish() {
		super.finish();
		overridePendingTransition(R.anim.rightout, R.anim.rightin);

	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		// Callback from MapReceiver. It only caches the fix for later navigation dialogs.
		this.location=location;
	}
	
}

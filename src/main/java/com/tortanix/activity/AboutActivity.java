/*
 * Shows the installed app version, lets the user share a download link, and checks a server for a
 * newer build. Tapping the update row posts a GetAppVersionInfoBean through MyUrl and shows a wait
 * dialog. The reply arrives in response(), which stores the server data in mBean. It compares that
 * data with the installed version name and either opens the update prompt or shows a toast.
 * Confirming the prompt hands the stored name, link and size to UpdateManager to start the
 * download dialog.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortanix.mylisten.R;
import com.tortanix.requestbean.GetAppVersionInfoBean;
import com.tortanix.responsebean.GetAppVersionInfo_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.Examination;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyToast;
import com.tortanix.tool.OneKeySoftShare;
import com.tortanix.tool.SelectDialog;
import com.tortanix.updata.UpdateManager;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;

import java.util.HashMap;

public class AboutActivity extends BaseActivity implements
		UrlTool.IBtnUrl{
	
	private MyUrl mMyUrl;
	public GetAppVersionInfo_Bean mBean;
	private TextView tv_code;
	private UpdateManager mUpdateManager;
	private SelectDialog mSelectDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		
		// The title bar's right-hand action shares the app's download link rather than opening
		// another screen.
		SetTitleBar(R.string.userinfo_we, true, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                shareUrl2App();
            }            
        }, getString(R.string.userinfo_we_share));
		init();
	}

    // 程序更新分享
    private void shareUrl2App(){
        String softName = getString(R.string.app_name);
        // 程序下载链接
        String sApkUrlPath = "http://www.vendor.example/jump/jump.jsp?project=HKZZX03A";
        // share_url_format receives the app name, then the link, then the app name again, in that
        // order.
        String shareText = getString(R.string.share_url_format, softName, sApkUrlPath, softName);
        OneKeySoftShare softShare = new OneKeySoftShare(this);
        softShare.setShareLink(shareText);
        softShare.show();
    }
	
	private void init(){
		mMyUrl = new MyUrl(this, this);
		tv_code = (TextView) $(R.id.tv_code);
		$onClick(R.id.rel_up);
		tv_code.setText(getAppVersionName());
		
		mUpdateManager = new UpdateManager(this);
		
		mSelectDialog = new SelectDialog(this);
		mSelectDialog.SetListener(new SelectDialog.SelectDialogListener() {
			
			@Override
			public void MyDismiss(int myId) {
				
			}
			
			@Override
			public void bt_positive(int myId) {
				// This relies on mBean, which response() fills just before it shows this dialog.
				// The download title is the APK name with the version name appended.
				mUpdateManager.showDownloadDialog(mBean.getApkName()
						+ mBean.getVerName(), mBean.getDownloadUrl(), mBean
						.getApkSize());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rel_up:
			try {
				// The request is asynchronous. Its result comes back later through response() or
				// error() of the IBtnUrl callback.
				mMyUrl.MyPostAsyn(new GetAppVersionInfoBean());
				mMyUrl.showWaitDialog(getResources().getString(
						R.string.cue_please_wait));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
     * 获取版本号
     * 
     * @return 当前应用的版本号
     */
    private String getAppVersionName() {
        String versionName = "";
        try {
            // Any lookup failure is swallowed, so callers get an empty string rather than an
            // exception.
            versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
	
	@Override
	public void error(int code, String tag) {

	}
	
	@Override
	public void response(HashMap<String, Object> result) {
		// Replies are routed by their "tag" entry. Only the version-info reply is handled; any
		// other tag falls through unhandled.
		String tag = (String) result.get("tag");
		switch (tag) {
		case "getAppVersionInfo":
			mBean = (GetAppVersionInfo_Bean) result
					.get("GetAppVersionInfo_Bean");
			// The installed version name is compared against the server's version code. If true,
			// the update prompt opens; otherwise a toast reports that no update exists.
			if (Examination.isUpVersion(this, getAppVersionName(),
					mBean.getVerCode())) {
				mSelectDialog.show(R.string.cue_up_apk, 0);
				Logger.info("abc", mBean.getDownloadUrl());
			} else
				MyToast.makeText(this, R.string.cue_no_up_apk);
			break;
		}
	}
}

package com.tortanix.updata;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.squareup.okhttp.Request;
import com.tortanix.tool.MyToast;
import com.tortanix.url.OkHttpClientManager;
import com.tortanix.url.Paths;

import java.io.File;
import java.io.IOException;

/**
 * App update: downloads the new APK with a progress dialog, then hands it to the installer.
 */
public class UpdateManager implements OkHttpClientManager.StringCallback,
		OkHttpClientManager.ProgressCallback {
	private Context mContext;
	private ProgressDialog mDownloadDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Starts the download at once (the user has already agreed). Cancelling the dialog stops it.
	 */
	public void showDownloadDialog(String name, String url, String apkSize) {
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle(name);
		mDownloadDialog.setMessage("正在下载新版本，大小：" + apkSize);
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setMax(100);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				OkHttpClientManager.cancle(OkHttpClientManager.TAG_DOWNLOAD);
			}
		});
		mDownloadDialog.show();
		OkHttpClientManager.downloadAsyn(url, Paths.MyPath, this, this);
	}

	@Override
	public void onProgress(int percent) {
		mDownloadDialog.setProgress(percent);
	}

	@Override
	public void onFailure(Request request, IOException e) {
		// A download the user cancelled ends here too, with the dialog already gone.
		if (mDownloadDialog.isShowing()) {
			mDownloadDialog.dismiss();
			MyToast.makeText(mContext, "下载失败，请检查网络后重试");
		}
	}

	@Override
	public void onResponse(String path, String tag) {
		mDownloadDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}

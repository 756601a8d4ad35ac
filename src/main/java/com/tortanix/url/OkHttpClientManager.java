/*
 * Wraps one lazily created OkHttp client for asynchronous GET, form POST, single-file multipart
 * upload and file download. Each request is enqueued on OkHttp's threads. deliverString or the
 * download callback turns the outcome into either a String or an IOException and passes it to
 * sendSuccess or sendFailed, which post the StringCallback through a Handler on the main looper. A
 * reply that is not 2xx is reported as a failure.
 */
package com.tortanix.url;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * One OkHttp client for the app. Every request carries a tag (used to cancel it), and every
 * callback is delivered on the main thread.
 */
public class OkHttpClientManager {
	/**
	 * Every download carries this fixed tag; UpdateManager cancels downloads with it, and a
	 * finished download reports it as the tag.
	 */
	public static final String TAG_DOWNLOAD = "downloadAsyn";
	private static OkHttpClientManager mInstance;
	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;

	public interface StringCallback {
		void onFailure(Request request, IOException e);

		void onResponse(String response, String tag);
	}

	/** Download progress in percent, on the main thread. */
	public interface ProgressCallback {
		void onProgress(int percent);
	}

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		mDelivery = new Handler(Looper.getMainLooper());
	}

	/**
	 * Synchronized so that two threads arriving first at the same moment cannot build two clients;
	 * every static entry point goes through here.
	 */
	private static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public static void getAsyn(String url, String tag, StringCallback callback) {
		Request request = new Request.Builder().url(url).tag(tag).build();
		getInstance().deliverString(request, tag, callback);
	}

	/** Form POST of the given fields. */
	public static void postAsyn(String url, StringCallback callback, Map<String, String> params, String tag) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		// The tag is stored on the request so cancle can find the request, and it is also passed
		// separately so onResponse can report which request answered.
		Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
		getInstance().deliverString(request, tag, callback);
	}

	/** Multipart upload of one file, as form field "file". */
	public static void postAsyn(String url, StringCallback callback, File file, String tag) {
		// Only the file's name, not its path, is sent as the part's filename.
		RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
				.addFormDataPart("file", file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		Request request = new Request.Builder().url(url).post(body).tag(tag).build();
		getInstance().deliverString(request, tag, callback);
	}

	public static void downloadAsyn(String url, String destDir, StringCallback callback) {
		downloadAsyn(url, destDir, callback, null);
	}

	/**
	 * Saves url to destDir/<last path segment> and answers onResponse(file path, "downloadAsyn").
	 * A failed download leaves no file behind.
	 */
	public static void downloadAsyn(final String url, final String destDir, final StringCallback callback,
			final ProgressCallback progress) {
		final OkHttpClientManager manager = getInstance();
		// All downloads share one tag, so cancelling by it stops every running download, not just
		// this one.
		final Request request = new Request.Builder().url(url).tag(TAG_DOWNLOAD).build();
		manager.mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request failed, IOException e) {
				manager.sendFailed(failed, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				// The saved name is the last piece of the url split on '/'; for example, a url
				// ending in /files/new.apk is saved as destDir/new.apk.
				String[] names = url.split("/");
				File dir = new File(destDir);
				dir.mkdirs();
				File file = new File(dir, names[names.length - 1]);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					if (!response.isSuccessful()) {
						// A reply that is not 2xx becomes an IOException, so it takes the same
						// path as a broken stream: the file is deleted and onFailure is called.
						throw new IOException("HTTP " + response.code());
					}
					// contentLength is -1 when the server sends no length; the total > 0 test then
					// suppresses progress without stopping the download.
					long total = response.body().contentLength();
					long done = 0;
					int last = -1;
					is = response.body().byteStream();
					fos = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						done += len;
						// Progress is posted only when the whole percent changes, not once for
						// each 8 KB read. Example: with total 50000, after the first 8192 bytes
						// 819200 / 50000 = 16, which differs from last (-1), so onProgress(16) is
						// posted.
						if (progress != null && total > 0 && (int) (done * 100 / total) != last) {
							last = (int) (done * 100 / total);
							// The percent is copied into a final local because the Runnable runs
							// later, when last may already hold a newer value.
							final int percent = last;
							manager.mDelivery.post(new Runnable() {
								@Override
								public void run() {
									progress.onProgress(percent);
								}
							});
						}
					}
					// The file is closed and fos is nulled before success is posted, so the file
					// is complete when the caller opens it and finally does not close it a second
					// time.
					fos.close();
					fos = null;
					manager.sendSuccess(file.getAbsolutePath(), TAG_DOWNLOAD, callback);
				} catch (IOException e) {
					// Deleting here keeps a partial file from being taken for a finished download.
					file.delete();
					manager.sendFailed(request, e, callback);
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
						// The body is closed in every case to release the connection; errors from
						// closing are ignored because the outcome has already been reported.
						response.body().close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

	/** Cancels every request carrying this tag. */
	public static void cancle(String tag) {
		// OkHttp cancels both queued and running calls with this tag, and a cancelled call ends in
		// onFailure.
		getInstance().mOkHttpClient.cancel(tag);
	}

	private void deliverString(final Request request, final String tag, final StringCallback callback) {
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request failed, IOException e) {
				sendFailed(failed, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					if (!response.isSuccessful()) {
						// The body is closed before throwing because the catch below does not
						// touch it; on the success path string() reads the body and closes it.
						response.body().close();
						throw new IOException("HTTP " + response.code());
					}
					sendSuccess(response.body().string(), tag, callback);
				} catch (IOException e) {
					sendFailed(request, e, callback);
				}
			}
		});
	}

	private void sendFailed(final Request request, final IOException e, final StringCallback callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				// This runs on the main thread through mDelivery, so callbacks may update views
				// directly.
				callback.onFailure(request, e);
			}
		});
	}

	private void sendSuccess(final String response, final String tag, final StringCallback callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response, tag);
			}
		});
	}
}

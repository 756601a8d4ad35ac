/*
 * Shows up to six car photos, whose paths come from CamerPicUtil.getImagePath(), plus a location
 * note. Filled slots show photos, the slot after them is a camera placeholder that starts a
 * capture, and the rest stay blank. A tap on a photo copies its current rendering into a bitmap
 * and hands it to the host to display. A long press opens a dialog menu to retake, delete, or edit
 * the note. The host must be FindCarMain, since it is cast from getActivity() and also forwards
 * capture results back here.
 */
package com.tortanix.findcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tortanix.mylisten.R;
import com.tortanix.tool.GlideCacheUtil;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyPreference;
import com.tortanix.tool.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FindCarCamera extends Fragment implements View.OnClickListener,View.OnLongClickListener {
	public static final int CAMERA_REQUEST_CODE = 9002;
	/**
	 * Slot i always displays ima_list.get(i), so array index and list index stay aligned.
	 */
	private ImageView[] imageViewS=new ImageView[6];
	private LinearLayout lin;
	/**
	 * Replaced by every setImage call; onClick and onLongClick use its size to tell photo slots
	 * from the placeholder slot.
	 */
	private List<String> ima_list = new ArrayList<String>();

	private EditText findcar2_camer_filename;
	/**
	 * Index of the slot whose menu is open; the menu callbacks read it rather than capturing the
	 * argument.
	 */
	private int mMenuid = 0;
	private FindCarMain mFindCarMain;

	private MyPreference mMyPreference;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.findcar5_camera_layout, container, false);
		mMyPreference =new MyPreference(getContext());
		init(layout);
		mFindCarMain = (FindCarMain)getActivity();
		return layout;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard whenever the page stops being active, so it does not linger over
		// other screens.
		showKeyBoard(false);
	}

	interface FindCarCameraListener{
		void show(Bitmap mBitmap);
	}
	/**
	 * Menuid comes from onLongClick and is always below ima_list.size() at that moment.
	 */
	public void openPicMenu(int Menuid) {
		mMenuid = Menuid;
		DlgCamerPicFragement dlg = new DlgCamerPicFragement();
		dlg.setonDlgBtnListern(new DlgCamerPicFragement.onPicMenuDlgListener() {

			@Override
			public void menuReCaputer() {
				// A retake writes over the same file; this setImage runs before the camera
				// returns, and onActivityResult refreshes again once it does.
				CamerStart(ima_list.get(mMenuid));
				setImage();
			}

			@Override
			public void menuLocationWarn() {
				findcar2_camer_filename.setFocusable(true);
				findcar2_camer_filename.requestFocus();
				findcar2_camer_filename.setSelection(findcar2_camer_filename.length());//将光标移至文字末尾
				showKeyBoard(true);
			}

			@Override
			public void menuDelPic() {
				// After the file is removed, setImage rebuilds every slot from what CamerPicUtil
				// now reports.
				File mFile = new File(ima_list.get(mMenuid));
				if (mFile.exists())
					mFile.delete();
				setImage();
			}
		});
		mFindCarMain.showDialogFragment(dlg);
	}

	/**
	 * Wires all six slots to this fragment's click handlers, restores the saved note, and shows
	 * the note's cursor only while the keyboard is open.
	 */
	private void init(View layout) {
		imageViewS[0]= (ImageView)layout.findViewById(R.id.imageView1);
		imageViewS[0].setOnClickListener(this);
		imageViewS[0].setOnLongClickListener(this);

		imageViewS[1] = (ImageView)layout.findViewById(R.id.imageView2);
		imageViewS[1].setOnClickListener(this);
		imageViewS[1].setOnLongClickListener(this);
		imageViewS[2] = (ImageView)layout.findViewById(R.id.imageView3);
		imageViewS[2].setOnClickListener(this);
		imageViewS[2].setOnLongClickListener(this);
		imageViewS[3] = (ImageView)layout.findViewById(R.id.imageView4);
		imageViewS[3].setOnClickListener(this);
		imageViewS[3].setOnLongClickListener(this);
		imageViewS[4] = (ImageView)layout.findViewById(R.id.imageView5);
		imageViewS[4].setOnClickListener(this);
		imageViewS[4].setOnLongClickListener(this);
		imageViewS[5] = (ImageView)layout.findViewById(R.id.imageView6);
		imageViewS[5].setOnClickListener(this);
		imageViewS[5].setOnLongClickListener(this);
		setImage();

		findcar2_camer_filename=(EditText)layout.findViewById(R.id.findcar2_camer_filename);
		findcar2_camer_filename.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, pasting 12 characters shows the toast, keeps the first 10, and puts
				// the cursor at 10; the setText call re-enters here with length 10, so it does not
				// loop.
				if (s.length()>10)
				{
					MyToast.makeText(getActivity(), "位置提示不能超过10位");
					findcar2_camer_filename.setText(s.subSequence(0, 10));
					findcar2_camer_filename.setSelection(10);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Saves on every change, including the truncation above and the restore on the
				// next setText.
				mMyPreference.setCameratext(findcar2_camer_filename.getText().toString());
			}
		});
		findcar2_camer_filename.setText(mMyPreference.getCameratext());
		// Starts hidden; the layout listener below turns it on when the keyboard appears.
		findcar2_camer_filename.setCursorVisible(false);

		lin=(LinearLayout)layout.findViewById(R.id.lin);
		lin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout() {
				//r will be populated with the coordinates of your view that area still visible.
				Rect r = new Rect();
				lin.getWindowVisibleDisplayFrame(r);
				final int screenHeight = lin.getRootView().getHeight();
				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom;

				// Example: a root height of 1920 and a visible bottom of 1100 give 820, so the
				// keyboard counts as open; with no keyboard the gap is 0 or only the system bar.
				if (keypadHeight > 200)
				{
					findcar2_camer_filename.setCursorVisible(true);
				}
				else
				{
					findcar2_camer_filename.setCursorVisible(false);
				}
			}
		});

	}

	/**
	 * With 2 paths, slots 0 and 1 show photos, slot 2 gets the placeholder at FIT_XY, and slots 3
	 * to 5 turn white; with 6 paths there is neither a placeholder nor a blank slot.
	 */
	private void setImage() {
		ima_list = CamerPicUtil.getImagePath();
		int i = 0;
		for (; i < ima_list.size(); i++) {
			// Not cached: a re-shot photo keeps its path.
			Glide.with(getActivity()).load(ima_list.get(i)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewS[i]);
			imageViewS[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (ima_list.size() < imageViewS.length) {
			imageViewS[ima_list.size()].setImageResource(R.drawable.findcar2_camer_picuer);
			imageViewS[ima_list.size()].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Starts one past the placeholder slot.
		for (i=ima_list.size()+1; i < imageViewS.length; i++) {
			imageViewS[i].setImageResource(R.color.white);
			imageViewS[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * The camera writes straight to the EXTRA_OUTPUT file, so the result intent's data is never
	 * read.
	 */
	public void CamerStart() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(CamerPicUtil.getFile()));
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	public void CamerStart(String path) {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path)));
		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
								 @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes on any result code, cancel included; the Glide caches are cleared so a
		// rewritten file is not served from an old copy.
		switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				Logger.info("abc", "CAMERA_REQUEST_CODE");
				setImage();
				GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
				break;
		}
	}
	@Override
	public void onClick(View v) {
		// The placeholder sits at index ima_list.size(); once there are six photos there is none,
		// and every tap goes to the loop below.
		if (ima_list.size() < imageViewS.length && v.getId() == imageViewS[ima_list.size()].getId()) {// 拍照
			CamerStart();
		} else {
			for (int i = 0; i < ima_list.size(); i++) {
				if (v.getId() == imageViewS[i].getId()) {
					imageViewS[i].setDrawingCacheEnabled(true);
					// Copies the cache into a new bitmap so the image survives turning the drawing
					// cache off on the next line.
					Bitmap mBitmap=Bitmap.createBitmap(imageViewS[i].getDrawingCache());
					imageViewS[i].setDrawingCacheEnabled(false);
					mFindCarMain.show(mBitmap);
				}
			}
		}
	}
	@Override
	public boolean onLongClick(View v) {
		for(int i=0;i<ima_list.size();i++)
		{
			if (v.getId() == imageViewS[i].getId()) {
				openPicMenu(i);
				return true;
			}
		}

		// A long press elsewhere (the camera slot) is left unconsumed, so it acts as a tap.
		return false;
	}
	// soft input mode flags: 37 keeps the keyboard shown, 243 keeps it hidden
	public void showKeyBoard(boolean bShow) {
		if (bShow) {
			getActivity().getWindow()
					.setSoftInputMode(37);
		} else {
			getActivity()
					.getWindow()
					.setSoftInputMode(243);
		}
	}
}

/*
 * Full-screen image fragment: setImage may be called before or after the view exists, and any tap
 * on the layout acts as a back press.
 */
package com.tortanix.findcar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortanix.mylisten.R;

public class ImageFragment extends Fragment {
	
	private ImageView imageView1;
	private Bitmap mBitmap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.findcar_image, container, false);
		layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		imageView1 = (ImageView) layout.findViewById(R.id.imageView1);
		if(mBitmap != null)imageView1.setImageBitmap(mBitmap);
		return layout;
	}
	
	/**
	 * Before onCreateView the bitmap is only stored; onCreateView shows it once imageView1 exists.
	 */
	public void setImage(Bitmap mBitmap){
		this.mBitmap = mBitmap;
		if(imageView1 != null){
			imageView1.setImageBitmap(mBitmap);
		}
	}

}

/*
 * Title-less dialog offering three picture actions (recapture, location warning and delete) plus a
 * cancel button. Each action button forwards to the registered onPicMenuDlgListener, and every
 * button then dismisses the dialog.
 */
package com.tortanix.findcar;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortanix.mylisten.R;

public  class DlgCamerPicFragement extends DialogFragment
{
	/**
	 * This is set only through setonDlgBtnListern and is not saved with the fragment, so it is
	 * null after the system recreates the dialog. The null checks then make the buttons simply
	 * dismiss.
	 */
	onPicMenuDlgListener m_listener;
	public interface onPicMenuDlgListener
	{
		public void menuReCaputer( );
		public void menuLocationWarn();
		public void menuDelPic();
	}
	public void setonDlgBtnListern(onPicMenuDlgListener listener)
	{
		m_listener=listener;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created, which is why it happens in
        // onCreate rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) 
    {
		View root = inflater.inflate(R.layout.findcar2_camer_picmenu_layout, container);
		InitView(root);
        return root;

    }
	private void InitView(View root) 
	{
		root.findViewById(R.id.locationWarn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(m_listener!=null)
					m_listener.menuLocationWarn();
				// dismissAllowingStateLoss avoids the exception that a plain dismiss throws after
				// the host has saved its state.
				dismissAllowingStateLoss();
				
			}
		});
		root.findViewById(R.id.recaputer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(m_listener!=null)
					m_listener.menuReCaputer();
				dismissAllowingStateLoss();
				
			}
		});
		root.findViewById(R.id.delpic).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(m_listener!=null)
					m_listener.menuDelPic();
				dismissAllowingStateLoss();
				
			}
		});
		root.findViewById(R.id.cancelDlg).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				dismissAllowingStateLoss();
				
			}
		});
		
	}
	@Override
    public void onDestroy() 
	{
        super.onDestroy();
    }
	@Override
    public void onDestroyView() 
	{
        super.onDestroyView();
    }
	
}

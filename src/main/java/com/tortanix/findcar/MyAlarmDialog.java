/*
 * A modal dialog for choosing a delay, which then schedules an alarm through MyAlarm.SendAlarm
 * with that delay in milliseconds. The user either checks one of six preset radio buttons in the
 * lin_1 panel or spins the hour and minute wheels in the lin_2 panel, and tv_other switches
 * between the two panels. The six radio buttons are not grouped by the layout; setfalse, called
 * from onCheckedChanged, makes them mutually exclusive. On save, gettime reads only the visible
 * panel, the listener's Success() is told, and the dialog closes only when the delay is above
 * zero.
 */
package com.tortanix.findcar;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tortanix.mylisten.R;

public class MyAlarmDialog extends Dialog implements CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	private Context context;
	private LinearLayout lin_1,lin_2;
    private RadioButton radio1,radio2,radio3,radio4,radio5,radio6;
    private Button bt_cancle,bt_save;
    private TextView tv_other;
    private WheelView m_wheelview_hours = null;
	private WheelView m_wheelview_mins = null;
	/**
	 * setContentView must run before any findViewById call, or every lookup returns null and the
	 * listener setup below throws.
	 */
	public MyAlarmDialog(Context context) {
        super(context, R.style.WarmRemindDialog);
        setContentView(R.layout.dialog_alarm);
        this.context=context;
        getWindow().setGravity(Gravity.CENTER);
        
        lin_1=(LinearLayout)findViewById(R.id.lin_1);
        lin_2=(LinearLayout)findViewById(R.id.lin_2);
        
        radio1=(RadioButton)findViewById(R.id.radio1);
        radio1.setOnCheckedChangeListener(this);
        radio2=(RadioButton)findViewById(R.id.radio2);
        radio2.setOnCheckedChangeListener(this);
        radio3=(RadioButton)findViewById(R.id.radio3);
        radio3.setOnCheckedChangeListener(this);
        radio4=(RadioButton)findViewById(R.id.radio4);
        radio4.setOnCheckedChangeListener(this);
        radio5=(RadioButton)findViewById(R.id.radio5);
        radio5.setOnCheckedChangeListener(this);
        radio6=(RadioButton)findViewById(R.id.radio6);
        radio6.setOnCheckedChangeListener(this);
        
        bt_cancle=(Button)findViewById(R.id.bt_cancle);
        bt_cancle.setOnClickListener(this);
        bt_save=(Button)findViewById(R.id.bt_save);
        bt_save.setOnClickListener(this);
        
        tv_other=(TextView)findViewById(R.id.tv_other);
        tv_other.setOnClickListener(this);
        
        m_wheelview_hours = (WheelView) findViewById(R.id.wheelView1);
		m_wheelview_hours.setVisibleItems(3);
		m_wheelview_hours.setCyclic(false);
		// The wheel shows strings from this array, but gettime never parses them: it turns the
		// selected index into a value through getHoursByItemIndex and getMinsByItemIndex.
		m_wheelview_hours.setAdapter(new WheelArrayAdapter<String>(context
				.getResources().getStringArray(R.array.wheel_hours)));
		
		m_wheelview_mins = (WheelView) findViewById(R.id.wheelView2);
		m_wheelview_mins.setVisibleItems(3);
		m_wheelview_mins.setCyclic(false);
		m_wheelview_mins.setAdapter(new WheelArrayAdapter<String>(context
				.getResources().getStringArray(R.array.wheel_minutes)));
	}
	   /**
	    * The listener may stay null; onClick checks for null before calling Success().
	    */
	   private MyAlarmDialogListener mMyAlarmDialogListener;
		public void SetMyAlarmDialogListener(MyAlarmDialogListener mMyAlarmDialogListener) {
			this.mMyAlarmDialogListener = mMyAlarmDialogListener;
		}
		
	   public interface MyAlarmDialogListener {
		   void Other();
		   void Success();
	   }

	@Override
	public void onCheckedChanged(CompoundButton radio, boolean isChecked) {
		// setfalse calls setChecked(false) on the other buttons, and that calls this method again
		// with isChecked false; skipping those calls stops the chain from going further.
		if (isChecked) {
			setfalse(radio.getId());
		} 
	}
	/**
	 * 获取时间
	 */
	private long gettime(){
		long time = 0;
		// When no preset is checked, time stays 0, and onClick then neither schedules anything nor
		// closes the dialog.
		if(lin_1.getVisibility()==View.VISIBLE){
			if(radio1.isChecked()){
				time=30*60*1000;
			}else if(radio2.isChecked()){
				time=60*60*1000;
			}else if(radio3.isChecked()){
				time=180*60*1000;
			}else if(radio4.isChecked()){
				time=45*60*1000;
			}else if(radio5.isChecked()){
				time=120*60*1000;
			}else if(radio6.isChecked()){
				time=240*60*1000;
			}
		}else{
			long nHours = getHoursByItemIndex(m_wheelview_hours.getCurrentItem());
			long nMinute = getMinsByItemIndex(m_wheelview_mins.getCurrentItem());
			// For example, hour index 2 and minute index 3 give 2*3,600,000 + 15*60,000 =
			// 8,100,000 ms.
			time=nHours*60*60*1000+nMinute*60*1000;
		}
		return time;
	}
	private int getHoursByItemIndex(int nIndex){
		return nIndex;
	}
	private int getMinsByItemIndex(int nIndex){
		// Each minute step is five minutes, so index 3 means 15 minutes.
		return nIndex*5;
	}
	/**
	 * Unchecks every preset except the one whose view id is given, so at most one stays checked.
	 */
	private void setfalse(int id){
		if(id!=radio1.getId()){
			radio1.setChecked(false);
		}
		if(id!=radio2.getId()){
			radio2.setChecked(false);
		}
		if(id!=radio3.getId()){
			radio3.setChecked(false);
		}
		if(id!=radio4.getId()){
			radio4.setChecked(false);
		}
		if(id!=radio5.getId()){
			radio5.setChecked(false);
		}
		if(id!=radio6.getId()){
			radio6.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancle:
			this.cancel();
			break;
		case R.id.bt_save:
		    // Success() runs only when there is a delay to schedule.
		    if(mMyAlarmDialogListener!=null&&gettime()>0){
		    	mMyAlarmDialogListener.Success();
		    }
			// gettime is read again here; a zero delay leaves the dialog open so the user can pick
			// a value.
			long timer=gettime();
			if(timer>0){
				MyAlarm.SendAlarm(context, timer);
				this.cancel();
			}
			break;
		case R.id.tv_other:
			// Each tap shows one panel and hides the other, and this decides which input gettime
			// reads.
			if(lin_1.getVisibility()==View.GONE){
				lin_1.setVisibility(View.VISIBLE);
				lin_2.setVisibility(View.GONE);
			}else{
				lin_2.setVisibility(View.VISIBLE);
				lin_1.setVisibility(View.GONE);
			}
			break;
		}
	}
}

/*
 * Lets the user tune an FM frequency either by stepping it with the minus and plus buttons or by
 * typing it on an on-screen keypad. The frequency is held as an integer in tenths of a megahertz,
 * and the same field also holds the partial digits while the user types. Each keypad press redraws
 * the text and then enables only the keys that can continue a valid entry. Only OK or a step
 * button passes the value to setFmView, which sends it through IbluzExtras.startCommand_FM. The
 * starting frequency comes from the launching intent or from the receiver's FM callback.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.ibluz.IbluzReceiver;
import com.tortanix.ibluz.OnIbluzLinster;
import com.tortanix.mylisten.R;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.Logger;

public class Fm_2Activity extends BaseActivity {

	/**
	 * Band limits in tenths of a megahertz: 875 is shown as 87.5Mhz and 1080 as 108.0Mhz, and
	 * stepping wraps between them.
	 */
	static final int FM_MIN = 875;
	static final int FM_MAX = 1080;

	TextView m_fmValueView = null;
	
	// frequency in units of 0.1 MHz, or the digits typed so far
	private int m_nCurFreqValue = FM_MIN;
	
	/**
	 * Set by the dot key so the display shows a trailing dot; updateKeyColor clears it once it has
	 * picked the tenths keys for a whole part from 87 to 108.
	 */
	private Boolean isDot = false;	
	
	private View 
	fmset_btn1 = null,
	fmset_btn2 = null,
	fmset_btn3 = null,
	fmset_btn4 = null,
	fmset_btn5 = null,
	fmset_btn6 = null,
	fmset_btn7 = null,
	fmset_btn8 = null,
	fmset_btn9 = null,
	fmset_btn0 = null,
	fmset_btnDot = null,
	fmset_btnDel = null,
	fmset_btnOK = null;
	
	IbluzReceiver mIbluzReceiver = new IbluzReceiver();
	/**
	 * Last frequency reported by the receiver or passed in the FM intent extra, with 0 meaning
	 * none yet; deleting from an empty entry restores it.
	 */
	private int myFM = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fm2);
		SetTitleBar(R.string.FM, true);
			
		InitView();
		
		mIbluzReceiver.SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {

			@Override
			public void short_play() {

			}

			@Override
			public void onVoltage(int m_nVoltage) {

			}

			@Override
			public void long_play() {

			}

			@Override
			public void GetUUID(String UUID) {

			}

			@Override
			public void FM(int FM) {
				
				// Only the first report is adopted, and only when no frequency came from the
				// intent; later reports just update myFM, so digits being typed are not
				// overwritten.
				if(myFM == 0){
					m_nCurFreqValue = FM;
					setFmView(m_nCurFreqValue, false);
					updateKeyColor(0);
				}
				
				myFM = FM;
				
				Logger.info("abc", "FM=" + FM);
				Logger.info("abc", "m_nCurFreqValue=" + m_nCurFreqValue);
				
			}

			@Override
			public void TimeOut(int timer) {

			}

		});
		mIbluzReceiver.init(this);
		// A non-zero FM extra replaces the initial FM_MIN value and is shown without sending a
		// command.
		myFM = this.getIntent().getIntExtra("FM", 0);
		if(myFM != 0){
			m_nCurFreqValue = myFM;
			setFmView(m_nCurFreqValue, false);
			updateKeyColor(0);
		}
		
	}
	
	private void InitView(){
	
		m_fmValueView = $(R.id.fmlauncher_freqvalue);
		
		
		$onClick(R.id.fmlauncher_freq_del); // 频率减
		$onClick(R.id.fmlauncher_freq_add); // 频率加

		fmset_btn1 = $onClick(R.id.fmset_btn1);
		fmset_btn2 = $onClick(R.id.fmset_btn2);
		fmset_btn3 = $onClick(R.id.fmset_btn3);
		fmset_btn4 = $onClick(R.id.fmset_btn4);
		fmset_btn5 = $onClick(R.id.fmset_btn5);
		fmset_btn6 = $onClick(R.id.fmset_btn6);
		fmset_btn7 = $onClick(R.id.fmset_btn7);
		fmset_btn8 = $onClick(R.id.fmset_btn8);
		fmset_btn9 = $onClick(R.id.fmset_btn9);
		// The zero key uses id fmset_btn10, delete fmset_btn11, OK fmset_btn12 and dot
		// fmset_btn13, matching the cases in onClick.
		fmset_btn0 = $onClick(R.id.fmset_btn10);
		fmset_btnDel = $onClick(R.id.fmset_btn11);
		fmset_btnOK = $onClick(R.id.fmset_btn12);
		fmset_btnDot = $onClick(R.id.fmset_btn13);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the receiver that init registered in onCreate.
		mIbluzReceiver.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		
		case R.id.fmlauncher_freq_del:{
			Logger.info("abc", "m_nCurFreqValue=" + m_nCurFreqValue);
			// Steps down by 0.1 MHz, wrapping from 875 to 1080; a partial entry below FM_MIN also
			// jumps to 1080. onFmBtnKenEventOK then re-applies the value and returns the keypad to
			// the empty-entry state.
			if (m_nCurFreqValue <= FM_MIN) {
				m_nCurFreqValue = FM_MAX;

			} else if (m_nCurFreqValue > FM_MIN) {
				m_nCurFreqValue--;
			}
			
			setFmView(m_nCurFreqValue, true);
			updateKeyColor(m_nCurFreqValue);

			onFmBtnKenEventOK();
		}break;
		
		case R.id.fmlauncher_freq_add:{
			// Steps up with a wrap from 1080 to 875; a partial entry such as 88 is first raised to
			// 875, so it becomes 876.
			if (m_nCurFreqValue < FM_MAX) {
				if (m_nCurFreqValue < FM_MIN)
					m_nCurFreqValue = FM_MIN;

				m_nCurFreqValue++;

			} else {
				m_nCurFreqValue = FM_MIN;
			}
			
			setFmView(m_nCurFreqValue, true);
			updateKeyColor(m_nCurFreqValue);
			onFmBtnKenEventOK();
		}break;
		
		case R.id.fmset_btn1:			
			onFmBtnKenEvent(1);
			break;
		case R.id.fmset_btn2:
				
			onFmBtnKenEvent(2);
			break;
		case R.id.fmset_btn3:
			
			onFmBtnKenEvent(3);
			break;
		case R.id.fmset_btn4:
	
			onFmBtnKenEvent(4);
			break;
		case R.id.fmset_btn5:
			
			onFmBtnKenEvent(5);
			break;
		case R.id.fmset_btn6:
	
			onFmBtnKenEvent(6);
			break;
		case R.id.fmset_btn7:
		
			onFmBtnKenEvent(7);
			break;
		case R.id.fmset_btn8:
	
			onFmBtnKenEvent(8);
			break;
		case R.id.fmset_btn9:	
		
			onFmBtnKenEvent(9);
			break;
		case R.id.fmset_btn10:
	
			onFmBtnKenEvent(0);
			break;
		case R.id.fmset_btn13:
	
			onFmBtnKenEventDot();
			break;
		case R.id.fmset_btn11:
		
			onFmBtnKenEventDelete();
			break;
		case R.id.fmset_btn12:
		
			onFmBtnKenEventOK();
			break;
		
		}
		
	}
	
	private void onFmBtnKenEventDelete(){
		// Drops the last typed digit, e.g. 885 becomes 88 and 8 becomes 0; deleting from an empty
		// entry (0) brings back myFM.
		if(m_nCurFreqValue == 0){
			m_nCurFreqValue = myFM;
		}else{
			if(m_nCurFreqValue < 10){
				m_nCurFreqValue = 0;
			}else{
				m_nCurFreqValue = m_nCurFreqValue / 10;
			}	
		}
		
		showFmValue(m_nCurFreqValue);
		
		updateKeyColor(m_nCurFreqValue);
	}
	
	private void onFmBtnKenEventOK(){
		// Sends the current value, raised to FM_MIN if still partial, and shows the keys for a
		// fresh entry.
		setFmView(m_nCurFreqValue, true);
		updateKeyColor(0);
		
	}
		
	private void onFmBtnKenEventDot(){
		// The dot only changes the display and the key set; the value stays an integer, so 88,
		// then dot, then 5 yields 885.
		isDot = true;
		showFmValue(m_nCurFreqValue);
		
		updateKeyColor(m_nCurFreqValue);
		
	}
	
	private void onFmBtnKenEvent(int nKeyValue){
		// Appends the digit; any result above 1080 restarts the entry with that digit alone, e.g.
		// 108 then 1 gives 1081, so the entry becomes 1. For the same reason, typing after a full
		// frequency such as 875 starts over.
		m_nCurFreqValue = m_nCurFreqValue * 10 + nKeyValue;
		
		if(m_nCurFreqValue > FM_MAX){
			m_nCurFreqValue = nKeyValue;
		}
		// showFmValue must run before updateKeyColor, because updateKeyColor may clear the isDot
		// flag that the display reads.
		showFmValue(m_nCurFreqValue);
		
		updateKeyColor(m_nCurFreqValue);
	
	}
	
	private void showFmValue(int nFreqValue){

		// Values from FM_MIN up are complete and shown with one decimal; smaller ones are partial
		// digits, shown with a trailing dot after the dot key, e.g. 88 as 88.Mhz.
		if(nFreqValue >= FM_MIN){
			String sFreq = String.format("%d.%dMhz", 
					(nFreqValue/10), (nFreqValue%10));
			m_fmValueView.setText(sFreq);

		}else{
			if(isDot){
				m_fmValueView.setText(String.format("%d.Mhz", nFreqValue));
				
			}else{
				m_fmValueView.setText(String.format("%dMhz", nFreqValue));
			
			}		
		}	
		
	}
	
	// enables only the keys that can continue the digits typed so far
	private void updateKeyColor(int FreValue){
		// Starts with every key disabled, then enables keys by prefix: 0 allows 1, 8 or 9 as the
		// first digit, 8 allows 7 to 9, 1 allows 0, 9 allows any digit and 10 allows 0 to 8.
		enableBtenColor(false);
		
	    if(FreValue == 0){
			fmset_btn1.setEnabled(true);
			fmset_btn8.setEnabled(true);	
			fmset_btn9.setEnabled(true);
			fmset_btnDel.setEnabled(true);
			fmset_btnOK.setEnabled(false);			
		}
		else if(FreValue < 10){//0-9
			if(FreValue == 8){
				
				fmset_btn7.setEnabled(true);
				fmset_btn8.setEnabled(true);	
				fmset_btn9.setEnabled(true);
				fmset_btnDel.setEnabled(true);
				fmset_btnOK.setEnabled(false);
			}else if(FreValue == 1){
				
				fmset_btn0.setEnabled(true);
				fmset_btnDel.setEnabled(true);
				fmset_btnOK.setEnabled(false);
			}else if(FreValue == 9){				
				enableBtenColor(true);
				fmset_btnDel.setEnabled(true);
				fmset_btnOK.setEnabled(false);
			}				
		}else if(FreValue == 10){
			fmset_btn0.setEnabled(true);
			fmset_btn1.setEnabled(true);	
			fmset_btn2.setEnabled(true);
			fmset_btn3.setEnabled(true);
			fmset_btn4.setEnabled(true);
			fmset_btn5.setEnabled(true);
			fmset_btn6.setEnabled(true);
			fmset_btn7.setEnabled(true);
			fmset_btn8.setEnabled(true);
			fmset_btnDel.setEnabled(true);
			fmset_btnOK.setEnabled(false);
		}
		else if(FreValue >= 87 && FreValue < 100){		
			if(isDot){
				if(FreValue == 87){
					fmset_btn5.setEnabled(true);
					fmset_btn6.setEnabled(true);	
					fmset_btn7.setEnabled(true);
					fmset_btn8.setEnabled(true);
					fmset_btn9.setEnabled(true);
					fmset_btnDel.setEnabled(true);
					fmset_btnOK.setEnabled(false);
				}else{
					enableBtenColor(true);
					fmset_btnDel.setEnabled(true);
					fmset_btnOK.setEnabled(false);
				}
				
				isDot = false;
			}else{
				fmset_btnDel.setEnabled(true);
				fmset_btnDot.setEnabled(true);
			}
		}			
		else if(FreValue >= 100 && FreValue < 108){
			if(isDot){
				fmset_btn0.setEnabled(true);
				fmset_btn1.setEnabled(true);	
				fmset_btn2.setEnabled(true);
				fmset_btn3.setEnabled(true);
				fmset_btn4.setEnabled(true);
				fmset_btn5.setEnabled(true);
				fmset_btn6.setEnabled(true);
				fmset_btn7.setEnabled(true);
				fmset_btn8.setEnabled(true);
				fmset_btn9.setEnabled(true);
				fmset_btnDel.setEnabled(true);
				fmset_btnOK.setEnabled(false);
				isDot = false;
			}else{
				fmset_btnDel.setEnabled(true);
				fmset_btnDot.setEnabled(true);
			}	
		}
		
		else if(FreValue == 108){			
			if(isDot){
				fmset_btn0.setEnabled(true);
				fmset_btnDel.setEnabled(true);
				fmset_btnOK.setEnabled(false);
				isDot = false;
			}else{
				fmset_btnDel.setEnabled(true);
				fmset_btnDot.setEnabled(true);
			}		
		}
		
		else if(FreValue >= FM_MIN){
			fmset_btnDel.setEnabled(true);
			fmset_btnOK.setEnabled(true);			
		}
						
	}
	
	/**
	 * The dot key is always disabled here; updateKeyColor enables it only for a whole part from 87
	 * to 108 with no pending dot.
	 */
	private void enableBtenColor(boolean bEnable) {		
		fmset_btn0.setEnabled(bEnable);
		fmset_btn1.setEnabled(bEnable);	
		fmset_btn2.setEnabled(bEnable);
		fmset_btn3.setEnabled(bEnable);
		fmset_btn4.setEnabled(bEnable);
		fmset_btn5.setEnabled(bEnable);
		fmset_btn6.setEnabled(bEnable);
		fmset_btn7.setEnabled(bEnable);
		fmset_btn8.setEnabled(bEnable);	
		fmset_btn9.setEnabled(bEnable);
		fmset_btnDel.setEnabled(bEnable);
		fmset_btnOK.setEnabled(bEnable);
		fmset_btnDot.setEnabled(false);
	}
	
	

	/**
	 * Raises partial values to FM_MIN, stores the result as the current value and renders it; when
	 * bCmd is true it also sends that clamped value through IbluzExtras.startCommand_FM.
	 */
	public void setFmView(int nFreqValue, boolean bCmd) {

		if (nFreqValue < FM_MIN)
			nFreqValue = FM_MIN;

		m_nCurFreqValue = nFreqValue;

		if (m_fmValueView != null) {
			// eg. 87.5Mhz
			// eg. 100.2Mhz
			String sFreq = String.format("%d.%dMhz", (m_nCurFreqValue / 10),
					(m_nCurFreqValue % 10));
			m_fmValueView.setText(sFreq);
		}

		if (bCmd) {
			IbluzExtras.startCommand_FM(Fm_2Activity.this,nFreqValue);
		}
	}

	
}

/*
 * Tunes an FM frequency on a connected device from either step arrows or a numeric keypad.
 * Frequencies are held as whole numbers of tenths of a MHz in m_nCurFreqValue. Partly typed
 * prefixes are stored in the same field while the user is still entering digits. After every
 * change, updateKeyColor enables only the keys that can still lead to a frequency between FM_MIN
 * and FM_MAX. setFmView displays a full frequency and, when asked, sends it to the device through
 * IbluzExtras. The receiver's FM callback reports the device's current frequency. Only the first
 * report is used to seed the display.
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

public class FmActivity extends BaseActivity {
    TextView m_fmValueView = null;
    /**
     * Limits are in tenths of a MHz, so 875 is 87.5 MHz and 1080 is 108.0 MHz.
     */
    static final int FM_MIN = 875;
    static final int FM_MAX = 1080;
    /**
     * This field holds either a complete frequency or a keypad prefix such as 8, 87 or 10.
     */
    private int m_nCurFreqValue = FM_MIN;
    private View fmset_btn1 = null;
    private View fmset_btn2 = null;
    private View fmset_btn3 = null;
    private View fmset_btn4 = null;
    private View fmset_btn5 = null;
    private View fmset_btn6 = null;
    private View fmset_btn7 = null;
    private View fmset_btn8 = null;
    private View fmset_btn9 = null;
    private View fmset_btn0 = null;
    private View fmset_btnDel = null;
    private View fmset_btnOK = null;
    IbluzReceiver mIbluzReceiver = new IbluzReceiver();
    /**
     * This is the last frequency reported by the device. It stays 0 until the first report
     * arrives.
     */
    private int myFM=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui4_fmsend_layout);
		SetTitleBar(R.string.FM,true);
        InitView();
        mIbluzReceiver.SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {
			@Override
			public void short_play() {}
			@Override
			public void onVoltage(int m_nVoltage) {}
			@Override
			public void long_play() {}
			@Override
			public void GetUUID(String UUID) {}
			@Override
			public void FM(int FM) {
				// Only the first report, while myFM is still 0, overwrites the display. Later
				// reports do not disturb a typed entry. bCmd is false, so the device's own value
				// is not sent back to it.
				if(myFM==0){
					m_nCurFreqValue=FM;
					setFmView(m_nCurFreqValue, false);
					updateKeyColor(0);
				}
				myFM=FM;			
				Logger.info("abc", "m_nCurFreqValue="+m_nCurFreqValue);
			}
			@Override
			public void TimeOut(int timer) {
				
			}
		});
        // The listener is attached before init, so it is already set when the receiver starts.
        mIbluzReceiver.init(this);
    }
    private void InitView() {
        m_fmValueView = $(R.id.fmlauncher_freqvalue);
        $onClick(R.id.fmlauncher_freq_del);
        $onClick(R.id.fmlauncher_freq_add);
        
        fmset_btn1 = $onClick(R.id.fmset_btn1);
        fmset_btn2 = $onClick(R.id.fmset_btn2);
        fmset_btn3 = $onClick(R.id.fmset_btn3);
        fmset_btn4 = $onClick(R.id.fmset_btn4);
        fmset_btn5 = $onClick(R.id.fmset_btn5);
        fmset_btn6 = $onClick(R.id.fmset_btn6);
        fmset_btn7 = $onClick(R.id.fmset_btn7);
        fmset_btn8 = $onClick(R.id.fmset_btn8);
        fmset_btn9 = $onClick(R.id.fmset_btn9);
        // The zero, backspace and OK keys use layout ids fmset_btn10, fmset_btn11 and fmset_btn12.
        fmset_btn0 = $onClick(R.id.fmset_btn10);
        fmset_btnDel = $onClick(R.id.fmset_btn11);
        fmset_btnOK = $onClick(R.id.fmset_btn12);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mIbluzReceiver.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        int id = v.getId();
        switch(id) {
            case R.id.fmlauncher_freq_del:
            	Logger.info("abc", "m_nCurFreqValue="+m_nCurFreqValue);
                // The down arrow steps 0.1 MHz and wraps from the bottom to the top. For example,
                // 875 becomes 1080, and a partial prefix such as 87 also jumps to 1080.
                if (m_nCurFreqValue <= FM_MIN)
                	  m_nCurFreqValue = FM_MAX;   
                else if (m_nCurFreqValue > FM_MIN)
                	m_nCurFreqValue--;
                setFmView(m_nCurFreqValue, true);
                updateKeyColor(m_nCurFreqValue);
                break;
                
            case R.id.fmlauncher_freq_add:
            	// The up arrow first clamps a partial prefix to 875 and then adds one, so 87
            	// becomes 876. At 1080 it wraps back to 875.
            	if(m_nCurFreqValue<FM_MAX){
            		if(m_nCurFreqValue<FM_MIN)
                		m_nCurFreqValue=FM_MIN;
            		m_nCurFreqValue ++;
            	}else{
            		m_nCurFreqValue = FM_MIN; 
            	}
                setFmView(m_nCurFreqValue, true);
                updateKeyColor(m_nCurFreqValue);
                break;
             
              //0~9的数字键、删除键及确定键。    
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
            case R.id.fmset_btn11://bkSp
                onFmBtnKenEventDelete();
                break;
                
            case R.id.fmset_btn12://OK
                onFmBtnKenEventOK();
                break;  
        }
    }
    
    
    private void onFmBtnKenEventDelete() {
        // Backspace drops the last digit: 875 becomes 87, then 8, then 0. Pressing it at 0
        // restores the device's last reported frequency.
        if(m_nCurFreqValue == 0){
        	m_nCurFreqValue = myFM;
        }
        else if(m_nCurFreqValue < 10)
            m_nCurFreqValue = 0;
        else
            m_nCurFreqValue /= 10;
         
        showFmValue(m_nCurFreqValue);
        updateKeyColor(m_nCurFreqValue);
    }

    /**
     * OK sends the current value to the device and resets the keypad to its empty-entry state. The
     * stored value is kept, so the next digit overflows and starts a new entry. For example, 875
     * followed by 9 gives 8759, which exceeds 1080 and is reset to 9.
     */
    private void onFmBtnKenEventOK() {
    	setFmView(m_nCurFreqValue, true);
    	updateKeyColor(0);
    }

    /**
     * Each digit is appended in base ten: 87 followed by 5 gives 875. A result above FM_MAX
     * restarts entry with that digit, so 108 followed by 5 gives 1085, which becomes 5.
     */
    private void onFmBtnKenEvent(int nKeyValue) {
        m_nCurFreqValue = m_nCurFreqValue*10 + nKeyValue;
        if(m_nCurFreqValue > FM_MAX)
            m_nCurFreqValue = nKeyValue;
         
         showFmValue(m_nCurFreqValue);
         updateKeyColor(m_nCurFreqValue);
    }

    private void showFmValue(int nFreqValue) {
        // Values below FM_MIN are partial prefixes and are shown without a decimal point. For
        // example, 87 shows "87Mhz", while 875 shows "87.5Mhz".
        if (nFreqValue >= FM_MIN) {
            String sFreq = String.format("%d.%dMhz", nFreqValue/10, nFreqValue%10);
            m_fmValueView.setText(sFreq);
        } else {
            m_fmValueView.setText(String.format("%dMhz", nFreqValue));
        }
    }

    private void updateKeyColor(int FreValue) {

        // Every key is disabled first, then each branch re-enables only the digits that keep the
        // prefix able to reach 87.5–108.0 MHz. OK is enabled only once the value reaches FM_MIN.
        enableBtenColor(false);
        
        // With an empty entry, valid frequencies can only begin with 8, 9 or 1.
        if(FreValue == 0){
            fmset_btn1.setEnabled(true);
            fmset_btn8.setEnabled(true);
            fmset_btn9.setEnabled(true);
            fmset_btnDel.setEnabled(true);
            fmset_btnOK.setEnabled(false);
        }
        else if(FreValue < 10){//1~9
            if(FreValue == 8){//8
                fmset_btn7.setEnabled(true);
                fmset_btn8.setEnabled(true);
                fmset_btn9.setEnabled(true);
                fmset_btnDel.setEnabled(true);
                fmset_btnOK.setEnabled(false);
            }
            else if (FreValue == 1) {//1
                fmset_btn0.setEnabled(true);
                fmset_btnDel.setEnabled(true);
                fmset_btnOK.setEnabled(false);
            }
            else if (FreValue == 9) {
                enableBtenColor(true);
                fmset_btnDel.setEnabled(true);
                fmset_btnOK.setEnabled(false);
            }
        }
        else if(FreValue == 10){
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
        else if (FreValue >= 87 && FreValue < 100){//87.5~99.9
            // After 87, only digits 5 to 9 are allowed, giving 87.5 to 87.9. Prefixes from 88 to
            // 99 accept any digit.
            if (FreValue == 87) {
                fmset_btn5.setEnabled(true);
                fmset_btn6.setEnabled(true);
                fmset_btn7.setEnabled(true);
                fmset_btn8.setEnabled(true);
                fmset_btn9.setEnabled(true);
                fmset_btnDel.setEnabled(true);
                fmset_btnOK.setEnabled(false); 
            }
            else{
                enableBtenColor(true);
                fmset_btnDel.setEnabled(true);
                fmset_btnOK.setEnabled(false);  
            }
        }
        else if (FreValue >= 100 && FreValue < 108){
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
        }
        else if (FreValue == 108) {//108
            fmset_btn0.setEnabled(true);
            fmset_btnDel.setEnabled(true);
            fmset_btnOK.setEnabled(false);
        }
        else if (FreValue >= FM_MIN) {//bigger than 87.5
            fmset_btnDel.setEnabled(true);
            fmset_btnOK.setEnabled(true);
        }
    }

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
    }
    
    public void setFmView(int nFreqValue, boolean bCmd) {
        // Values below the minimum are clamped, so a partial prefix is never stored or sent as a
        // frequency.
        if (nFreqValue < FM_MIN) {
            nFreqValue = FM_MIN;
        }

        m_nCurFreqValue = nFreqValue;
        if (m_fmValueView != null) {
            String sFreq = String.format("%d.%dMhz", m_nCurFreqValue/10, m_nCurFreqValue%10);
            m_fmValueView.setText(sFreq);
        }
        // bCmd is false when the value only mirrors a device report, and true for user actions
        // that must retune the device.
        if(bCmd){
        	 IbluzExtras.startCommand_FM(this, nFreqValue);
        }
        
    }
    
}

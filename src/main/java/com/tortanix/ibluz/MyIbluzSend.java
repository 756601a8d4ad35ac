/*
 * Sends custom commands to the device through BluzManager and decodes its replies into listener
 * calls. Each query builds a key from a type and a code with BluzManager.buildKey, sends it, and
 * then installs a custom command listener for the reply. The voltage query splits the second reply
 * argument into a key press or a voltage, and the UUID query turns the reply bytes into characters
 * and then into a decimal number. Every method returns true whenever a manager was present to send
 * to, not whether the device answered.
 */
package com.tortanix.ibluz;

import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.tortanix.music.service.MusicService;

public class MyIbluzSend {
    private MyIbluzSendListener mMyIbluzSendListener;

    private MusicService mMusicService;

    public MyIbluzSend(MusicService mMusicService, MyIbluzSendListener mMyIbluzSendListener) {
        this.mMyIbluzSendListener = mMyIbluzSendListener;
        this.mMusicService = mMusicService;
    }

    /**
     * Receives decoded replies; QureyVoltage withholds short and long play while getCallState() is
     * nonzero.
     */
    interface MyIbluzSendListener {
        void onVoltage(int mnVoltage);

        void GetUUID(String UUID);

        void Ibluzprev();

        void Ibluznext();

        void short_play();

        void long_play();

        void FM(int FM);
    }

    public static final int key_short_play = 101;

    public boolean QureyVoltage(BluzManager mBluzManager) {
        boolean sent = false;
        if (mBluzManager != null) {
            int key = BluzManager.buildKey(3, 0x83);
            mBluzManager.sendCustomCommand(key, 0, 0, null);
            mBluzManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {
                @Override
                public void onReady(int what, int arg1, int arg2, byte[] data) {
                    StringBuffer strs = new StringBuffer();
                    for (int i = 0; data != null && i < data.length; i++) {
                        strs.append(Integer.toHexString(0xff & data[i]));
                    }
                    // Key code sits in bits 16-19 and key mode in bits 24-27; otherwise the low 12 bits hold the voltage
                    final int MyKey = (arg2 >> 16) & 0xf;
                    final int MyKeyMode = (arg2 >> 24) & 0xf;
                    // For example, arg2 = 0x01010000 gives key 1 and mode 1, a short play;
                    // 0x03010000 gives mode 3, a long play; 0x00000ABC gives key 0, so the voltage
                    // 0xABC = 2748 is reported.
                    if (1 == MyKey && 1 == MyKeyMode) {
                        if (mMusicService.getCallState() == 0) {
                            mMyIbluzSendListener.short_play();
                        }
                    } else if (1 == MyKey && 3 == MyKeyMode) {
                        if (mMusicService.getCallState() == 0) {
                            mMyIbluzSendListener.long_play();
                        }
                    } else if (2 == MyKey) {
                        mMyIbluzSendListener.Ibluzprev();
                    } else if (3 == MyKey) {
                        mMyIbluzSendListener.Ibluznext();
                    } else {
                        int m_nVoltage = arg2 & 0xFFF;
                        mMyIbluzSendListener.onVoltage(m_nVoltage);
                    }
                    // arg1 goes to FM on every reply, whichever branch ran.
                    mMyIbluzSendListener.FM(arg1);
                }

            });

            sent = true;
        }
        return sent;

    }


    public boolean QureyUUID(BluzManager mBluzManager) {
        boolean sent = false;
        if (mBluzManager != null) {
            int key = BluzManager.buildKey(3, 0x8c);
            mBluzManager.sendCustomCommand(key, 0, 0, null);
            mBluzManager.setOnCustomCommandListener(new BluzManagerData.OnCustomCommandListener() {
                @Override
                public void onReady(int what, int arg1, int arg2, byte[] data) {
                    String UUID = null;
                    if (data != null && data.length > 0) {
                        for (int i = 0; i < data.length; i++) {
                            // Each byte becomes one character through %C, which also upper-cases
                            // it.
                            UUID += String.format("%C", data[i]);
                        }
                        // The listener is called only when the reply carries at least one byte.
                        mMyIbluzSendListener.GetUUID(converUuid2LongData(UUID));
                    }
                }
            });
            sent = true;
        }
        return sent;
    }

    // Parses the hex digits of the string (non-hex characters are skipped) into a decimal string
    protected String converUuid2LongData(String sMessage) {
        int nTemp = 0;
        long nResult = 0;

        // For example, "1A" gives 1*16+10 = 26, and "1-a" also gives 26; more than 16 hex digits
        // overflow the long and wrap.
        for (int i = 0; i < sMessage.length(); i++) {
            nTemp = (int) sMessage.charAt(i);
            if (nTemp <= 0x39 && nTemp >= 0x30) {
                nResult = nResult * 16 + (nTemp - 0x30);
            } else if (nTemp <= 0x66 && nTemp >= 0x61) {
                nResult = nResult * 16 + (nTemp - 0x61) + 10;
            } else if (nTemp <= 0x46 && nTemp >= 0x41) {
                nResult = nResult * 16 + (nTemp - 0x41) + 10;
            }
        }
        return nResult + "";
    }

    /**
     * Sends type 4 with code 0x81 and the frequency as the first argument; no reply listener is
     * installed for it.
     */
    public boolean setDevFmReqValue(BluzManager mBluzManager, int freqValue) {
        boolean sent = false;
        if (mBluzManager != null) {
            int key = BluzManager.buildKey(4, 0x81);
            mBluzManager.sendCustomCommand(key, freqValue, 0, null);
            sent = true;
        }
        return sent;
    }
}

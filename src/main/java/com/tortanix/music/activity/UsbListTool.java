/*
 * Holds a flag that a background thread started by Start sets and then at once clears again.
 */
package com.tortanix.music.activity;

public class UsbListTool {

    public Boolean isrun = false;

    public UsbListTool() {
    }

    public void Start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isrun = true;
                isrun = false;
            }
        }).start();

    }
}

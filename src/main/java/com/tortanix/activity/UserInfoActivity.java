/*
 * Shows and edits the signed-in account's profile (nickname, avatar, WeChat link) and a stored mic
 * flag, links to other screens, and tracks a scanned Bluetooth device so the FM screen can be
 * opened. onResume reloads the Login_Bean from preferences, fills the views, builds mUpAccountBean
 * from it and starts a device scan; scan results arrive through the IbluzReceiver callbacks. Each
 * edit (nickname dialog, icon dialog, WeChat unlink) fills mUpAccountBean and posts it through
 * MyUrl. response() then copies the sent nickname, icon and wxHead back into the Login_Bean, saves
 * it and redraws. The three SelectDialogs act on confirmations by the id passed to show().
 */
package com.tortanix.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tortanix.db.SendPoiTask_Bean_db;
import com.tortanix.ibluz.DeviceBean;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.ibluz.IbluzReceiver;
import com.tortanix.ibluz.OnIbluzLinster;
import com.tortanix.mylisten.R;
import com.tortanix.mylisten.wxapi.WXEntryActivity;
import com.tortanix.requestbean.UpAccountBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.EditTextDialog;
import com.tortanix.tool.Icon_Tool;
import com.tortanix.tool.MyToast;
import com.tortanix.tool.SelectDialog;
import com.tortanix.tool.UserIconDialog;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;

import java.util.HashMap;

public class UserInfoActivity extends BaseActivity implements UrlTool.IBtnUrl {
    private TextView tv_name, tv_phone;
    private CheckBox ck_mic;
    private ImageView image_user;
    private EditTextDialog mEditTextDialog;
    private UserIconDialog mUserIconDialog;
    /**
     * mSelectDialog_ble acts only on Bluetooth_id, mSelectDialog on out_id and
     * Bluetooth_Connect_id, and mSelectDialog_weixin acts on any confirmation whatever its id.
     */
    private SelectDialog mSelectDialog_ble, mSelectDialog, mSelectDialog_weixin;// 选择对话框

    private MyUrl mMyUrl;// 网络类
    /**
     * Holds a device only while scans report it in state 11; the FM row needs it non-null.
     */
    private DeviceBean mDeviceBean;
    private IbluzReceiver mIbluzReceiver;
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Reloaded from preferences in onResume and in the nickname and WeChat handlers; response()
     * writes confirmed changes back into it.
     */
    private Login_Bean mLogin_Bean;// 账号信息
    /**
     * Pending update request; onResume seeds it from the stored login so the icon dialog can
     * change only the icon id before posting.
     */
    private UpAccountBean mUpAccountBean;// 网络实体

    /**
     * out_id and Bluetooth_Connect_id must differ because both are dispatched by the same switch
     * in mSelectDialog's listener.
     */
    private final int out_id = 0;// 注销
    private final int Bluetooth_Connect_id = 1;
    private final int Bluetooth_id = 2;
    private final int wx_Head = 1002;
    private final int wx = 1001;
    /**
     * Last FM value reported by the device, 0 until a report arrives; passed to Fm_2Activity as
     * the "FM" extra.
     */
    private int myFM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        SetTitleBar(R.string.userinfo, true);
        // Both listeners are attached before mIbluzReceiver.init(this), and onDestroy releases the
        // receiver.
        mIbluzReceiver = new IbluzReceiver();
        mIbluzReceiver.SetOnScanDevice(new OnIbluzLinster.OnScanDeviceLinster() {

            @Override
            public void onFound(DeviceBean device) {// 搜索设备回调，会实时叫
                // A report with state 11 makes that device current; a later report for the same
                // address with another state drops it, while other addresses in other states are
                // ignored.
                if (device.getState() == 11) {
                    mDeviceBean = device;
                } else if (mDeviceBean != null && mDeviceBean.getAddress().equals(device.getAddress())) {// 以前是连接，现在断开
                    mDeviceBean = null;
                }
            }
        });
        mIbluzReceiver.SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {

            @Override
            public void onVoltage(int m_nVoltage) {

            }

            @Override
            public void GetUUID(String UUID) {

            }

            @Override
            public void FM(int FM) {
                // Only the FM value is kept; the other send callbacks do nothing here.
                myFM = FM;
            }

            @Override
            public void TimeOut(int time) {

            }

            @Override
            public void short_play() {

            }

            @Override
            public void long_play() {

            }
        });
        mIbluzReceiver.init(this);
        // Built before init(), but its callback runs only after the user confirms, by which time
        // init() has created mMyUrl.
        mEditTextDialog = new EditTextDialog(this, new EditTextDialog.IBtnText() {

            @Override
            public void getText(String text) {
                // The login is reread, so the request is built from the stored state; only the
                // nickname changes.
                mLogin_Bean = mMyPreference.getLogin_Bean();
                if (mLogin_Bean != null) {
                    if (mLogin_Bean.getIconId() != 13) {// 判断是否是微信登录
                        Icon_Tool.setUserIcon(UserInfoActivity.this, image_user, mLogin_Bean.getIconId());
                    } else {
                        Icon_Tool.loadRoundImage(UserInfoActivity.this, mLogin_Bean.getWxHead(), image_user);
                    }
                    mUpAccountBean = new UpAccountBean();
                    mUpAccountBean.setPassword(mLogin_Bean.getPassword());
                    mUpAccountBean.setAppCookie(mLogin_Bean.getAppCookie());
                    mUpAccountBean.setUserId(mLogin_Bean.getUserId());
                    mUpAccountBean.setNickName(text);
                    mUpAccountBean.setIconId(mLogin_Bean.getIconId() + "");
                    mUpAccountBean.setWxHead(mLogin_Bean.getWxHead());
                    try {
                        // If MyPostAsyn throws, the wait dialog is skipped and the exception is
                        // only printed.
                        mMyUrl.MyPostAsyn(mUpAccountBean);
                        mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no stored login there is nothing to update, so the screen closes.
                    finish();
                }
            }
        });
        init();
    }

    /**
     * Returns true only when the adapter is already on; otherwise it shows the enable prompt with
     * Bluetooth_id and returns false, so the caller stops and the user must tap again once
     * Bluetooth is on.
     */
    private Boolean BluetoothEnable() {
        Boolean enabled;
        if (mBluetoothAdapter.isEnabled()) {
            enabled = true;
        } else {
            mSelectDialog_ble.show(R.string.cue_BluetoothEnable_wait, Bluetooth_id);
            enabled = false;
        }

        return enabled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIbluzReceiver.onDestroy();
    }

    private void init() {
        image_user = (ImageView) $(R.id.image_user);
        tv_name = (TextView) $(R.id.tv_name);
        $onClick(R.id.rel_name);
        tv_phone = (TextView) $(R.id.tv_phone);
        ck_mic = (CheckBox) $(R.id.ck_mic);
        // The checkbox starts from the stored mic flag; tapping rel_mic toggles and saves it.
        ck_mic.setChecked(mMyPreference.getBleMic());
        $onClick(R.id.rel_image);
        $onClick(R.id.rel_password);
        $onClick(R.id.rel_weixin);
        $onClick(R.id.rel_mic);
        $onClick(R.id.rel_fm);
        $onClick(R.id.rel_map);
        $onClick(R.id.rel_mess);
        $onClick(R.id.rel_we);
        $onClick(R.id.rel_out);

        // This activity is passed as the UrlTool.IBtnUrl listener, so request results come back to
        // response() and error().
        mMyUrl = new MyUrl(this, this);
        mUserIconDialog = new UserIconDialog(this, new UserIconDialog.IBtnMyIcon() {

            @Override
            public void getIcon(int drawableID) {
                // Reuses the request prepared in onResume, so only the icon id changes; drawableID
                // is ignored and the id is read from the dialog.
                mUpAccountBean.setIconId(mUserIconDialog.getIconId() + "");
                try {
                    mMyUrl.MyPostAsyn(mUpAccountBean);
                    mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mSelectDialog_ble = new SelectDialog(this);
        mSelectDialog_ble.SetListener(new SelectDialog.SelectDialogListener() {

            @Override
            public void bt_positive(int myId) {
                switch (myId) {
                    case Bluetooth_id:// 打开蓝牙
                        // enable() returns false when Bluetooth cannot be switched on from here,
                        // so the user is sent to settings instead.
                        if (!mBluetoothAdapter.enable()) {
                            openSetting();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void MyDismiss(int myId) {

            }
        });
        mSelectDialog = new SelectDialog(this);
        mSelectDialog.SetListener(new SelectDialog.SelectDialogListener() {

            @Override
            public void bt_positive(int myId) {
                switch (myId) {
                    case out_id:// 注销
                        // Logout clears the push alias, every stored preference and the saved task
                        // rows before going to the login screen; a removeRegistrationId response
                        // runs the same cleanup.
                        JPushInterface.deleteAlias(UserInfoActivity.this, 0);// 设置空
                        mMyPreference.removeALL();
                        SendPoiTask_Bean_db.deleteAll(UserInfoActivity.this);// 删除盲收
                        GoToActivity(LoginActivity.class, true, true);
                        break;
                    case Bluetooth_Connect_id:// 新设备搜索
                        // If Bluetooth is off, the enable prompt replaces the scan screen.
                        if (BluetoothEnable()) {
                            GoToActivity(ScanDeviceActivity.class, true, true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void MyDismiss(int myId) {

            }
        });
        mSelectDialog_weixin = new SelectDialog(this);
        mSelectDialog_weixin.SetListener(new SelectDialog.SelectDialogListener() {

            @Override
            public void bt_positive(int myId) {
                // Sends the stored login with wxHead "0"; a WeChat avatar (icon 13) becomes icon 1.
                mMyPreference.remoWeixin();// 删除微信登录
                mLogin_Bean = mMyPreference.getLogin_Bean();
                if (mLogin_Bean != null) {
                    if (mLogin_Bean.getIconId() != 13) {// 判断是否是微信登录
                        Icon_Tool.setUserIcon(UserInfoActivity.this, image_user, mLogin_Bean.getIconId());
                    } else {
                        Icon_Tool.loadRoundImage(UserInfoActivity.this, mLogin_Bean.getWxHead(), image_user);
                    }
                    mUpAccountBean = new UpAccountBean();
                    mUpAccountBean.setPassword(mLogin_Bean.getPassword());
                    mUpAccountBean.setAppCookie(mLogin_Bean.getAppCookie());
                    mUpAccountBean.setUserId(mLogin_Bean.getUserId());
                    mUpAccountBean.setNickName(mLogin_Bean.getNickName());
                    // Example: a stored icon 13 sends icon "1" and wxHead "0"; on success
                    // response() stores icon 1, so setUserIcon draws a built-in icon instead of
                    // loading wxHead.
                    if (mLogin_Bean.getIconId() == 13) {
                        mUpAccountBean.setIconId("1");
                    } else {
                        mUpAccountBean.setIconId(mLogin_Bean.getIconId() + "");
                    }
                    mUpAccountBean.setWxHead("0");
                    try {
                        mMyUrl.MyPostAsyn(mUpAccountBean);
                        mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void MyDismiss(int myId) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_name:
                mEditTextDialog.show(tv_name.getText().toString());
                break;
            case R.id.rel_image:
                // Relies on mLogin_Bean loaded in onResume; the dialog receives the current
                // wxHead.
                mUserIconDialog.show(mLogin_Bean.getWxHead());
                break;
            case R.id.rel_password:
                GoToActivity(UpPassWordActivity.class, false, true);
                break;
            case R.id.rel_weixin:// 微信
                if (mLogin_Bean != null) {
                    // wxHead "0" means no WeChat link, so tapping starts a WeChat login; any other
                    // value asks to unlink. With no login the unlink prompt still opens, and its
                    // handler then closes the screen.
                    if (mLogin_Bean.getWxHead().equals("0")) {
                        WXEntryActivity.login(this);
                    } else {
                        mSelectDialog_weixin.show(R.string.cue_logoutwx_wait, wx);
                    }
                } else {
                    mSelectDialog_weixin.show(R.string.cue_logoutwx_wait, wx);
                }
                break;
            case R.id.rel_mic:// 软开麦
                // The row toggles the checkbox itself, and the new state is saved at once.
                ck_mic.setChecked(!ck_mic.isChecked());
                mMyPreference.setBleMic(ck_mic.isChecked());
                break;
            case R.id.rel_fm:// fm
                // FM opens only while a scanned device is held; otherwise the user is offered a
                // new-device scan under Bluetooth_Connect_id.
                if (mDeviceBean != null) {
                    Intent it = new Intent(this, Fm_2Activity.class);
                    it.putExtra("FM", myFM);
                    startActivity(it);
                    overridePendingTransition(R.anim.leftin, R.anim.leftout);
                } else {
                    mSelectDialog.show(R.string.cue_BluetoothConnect_wait, Bluetooth_Connect_id);
                }
                break;
            case R.id.rel_map:// 地图
                GoToActivity(SetMapActivity.class, false, true);
                break;
            case R.id.rel_mess:// 消息
                GoToActivity(MessageActivity.class, false, true);
                break;
            case R.id.rel_we:// 关于
                GoToActivity(AboutActivity.class, false, true);
                break;
            case R.id.rel_out:// 注销
                mSelectDialog.show(R.string.userinfo_out_cue, out_id);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLogin_Bean = mMyPreference.getLogin_Bean();
        if (mLogin_Bean != null) {
            // finish() does not end this method, so the views and request below are still filled
            // before the screen closes.
            if (mLogin_Bean.getLogstate() == 0) {
                finish();
            }
            if (mLogin_Bean.getIconId() != 13) {// 判断是否是微信登录
                Icon_Tool.setUserIcon(this, image_user, mLogin_Bean.getIconId());
            } else {
                Icon_Tool.loadRoundImage(this, mLogin_Bean.getWxHead(), image_user);
            }
            tv_name.setText(mLogin_Bean.getNickName());
            tv_phone.setText(mLogin_Bean.getMobilePhone());
            // This request is the base that the icon dialog edits and that response() reads back
            // on success.
            mUpAccountBean = new UpAccountBean();
            mUpAccountBean.setPassword(mLogin_Bean.getPassword());
            mUpAccountBean.setAppCookie(mLogin_Bean.getAppCookie());
            mUpAccountBean.setUserId(mLogin_Bean.getUserId());
            mUpAccountBean.setNickName(mLogin_Bean.getNickName());
            mUpAccountBean.setIconId(mLogin_Bean.getIconId() + "");
            mUpAccountBean.setWxHead(mLogin_Bean.getWxHead());
            // A fresh scan on each resume refreshes mDeviceBean through onFound.
            IbluzExtras.startCommand_scan(this);// 搜索
        } else {
            finish();
        }
    }

    @Override
    public void error(int code, String tag) {

    }

    @Override
    public void response(HashMap<String, Object> result) {
        // Results are dispatched by their "tag" entry; unknown tags fall through to default and
        // are ignored.
        String tag = (String) result.get("tag");
        switch (tag) {
            case "upAccount":
                MyToast.makeText(this, R.string.cue_edit_successful);
                // The icon id was sent as a string built from an int or the literal "1", so it
                // parses back to an int; the sent values become the stored login.
                mLogin_Bean.setIconId(Integer.valueOf(mUpAccountBean.getIconId()));
                mLogin_Bean.setWxHead(mUpAccountBean.getWxHead());
                mLogin_Bean.setNickName(mUpAccountBean.getNickName());
                tv_name.setText(mUpAccountBean.getNickName());
                // Saved before redrawing so onResume and later edits start from the confirmed
                // values.
                mMyPreference.setLogin_Bean(mLogin_Bean);
                if (mLogin_Bean.getIconId() != 13) {// 判断是否是微信登录
                    Icon_Tool.setUserIcon(this, image_user, mLogin_Bean.getIconId());
                } else {
                    Icon_Tool.loadRoundImage(this, mLogin_Bean.getWxHead(), image_user);
                }
                break;
            case "removeRegistrationId":// 删除极光推送
                mMyPreference.removeALL();// 清除用户信息
                SendPoiTask_Bean_db.deleteAll(UserInfoActivity.this);// 删除盲收
                GoToActivity(LoginActivity.class, true, true);
                break;

            default:
                break;
        }
    }

}

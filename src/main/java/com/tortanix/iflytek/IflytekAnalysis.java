/*
 * Runs the spoken dialogue for a voice assistant that handles navigation, music and phone calls,
 * as a state machine kept in Mystate. SetJson takes one recognition result as JSON and picks the
 * next state from its "service" field, the current state and the text. SetTv shows that state's
 * prompt in the chat adapter and speaks it through BDSpeech with a state id. When the speech
 * finishes, the id is posted to han_Speech after a short delay, and han_Speech either resumes
 * listening through the listener, starts a map, music or phone search, or closes the session.
 * Search results from AnalysisMap, AnalysisPhone and the music callback feed back into Mystate and
 * SetTv, so Stop works by resetting Mystate to STATE_NULL, which makes the pending handlers and
 * callbacks ignore late results.
 */
package com.tortanix.iflytek;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drameria.bdanalysis.AnalysisMap;
import com.drameria.bdanalysis.AnalysisMapBean;
import com.drameria.bdanalysis.AnalysisMusic;
import com.drameria.bdanalysis.AnalysisPhone;
import com.drameria.bdanalysis.BDSpeech;
import com.drameria.bdanalysis.PhoneBean;
import com.tortanix.adapter.MainVoiceAdapter;
import com.tortanix.main.VoiceBean;
import com.tortanix.music.kuwo.KuwoManger;
import com.tortanix.tool.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IflytekAnalysis {
    /**
     * Negative ids are error and goodbye prompts, 1xx are map states, 2xx are music states and 3xx
     * are phone states. Each id is passed to BDSpeech.speak and comes back in onSpeechFinish, so
     * it also serves as the message code that han_Speech switches on.
     */
    public static final int STATE_Not_set = -1; // 还没学会
    public static final int STATE_TimeOut = -2; // 您好像没说话
    public static final int STATE_TimeOut_close = -3; // 再见，关闭
    public static final int STATE_TimeOut_error = -4; // 网络异常，再见
    public static final int STATE_record_error = -5; // 麦克风权限未开或已经被占用，再见
    public static final int STATE_NULL = 0; // 初始化
    public static final int STATE_START = 1; // 唤醒状态！您可以说导航、打电话、听音乐
    public static final int STATE_MAP_ING = 101; // 地图处理中
    public static final int STATE_Map_select = 102; // 地图选择中
    public static final int STATE_MAP_END = 103; // 结束地图操作
    public static final int STATE_MAP_intent = 104; // 您要导航到哪里
    public static final int STATE_MAP_error = 105; // 地图错误，重说第几个
    public static final int STATE_MUSIC_ING = 201; // 音乐处理中
    public static final int STATE_MUSIC_END = 202; // 结束音乐操作
    public static final int STATE_MUSIC_END_LOCAL = 203; // 播放音乐界面
    public static final int STATE_PHONE_ING = 301; // 打电话处理中
    public static final int STATE_PHONE_select = 302; // 选择中
    public static final int STATE_PHONE_END = 303; // 结束电话操作
    public static final int STATE_PHONE_intent = 304; // 打电话给谁
    public static final int STATE_PHONE_error = 305; // 电话选择没听清，重说第几个
    public static final int STATE_PHONE_GOTO = 306; // 即将给XX打电话
    public static final int STATE_long_text = 999; // 长文本
    public static final int test_TingDong = 999; // 播放提示声音

    private MainVoiceAdapter mMainVoiceAdapter;
    private IflytekAnalysisAnalysistListener mIfAnalysistListener;
    /**
     * The host supplies these callbacks through init. startSP is called with a 500 ms delay
     * whenever a prompt expects the user to answer. startMusic gets 2 after a music search and 0
     * for the local player. close ends the session.
     */
    public interface IflytekAnalysisAnalysistListener {
        void MapSuccess();

        void Analystop();

        void startSP(int time);

        void startMusic(int state);

        void close();
        void upPhone(JSONArray myJSONArray);

    }

    /**
     * STATE_NULL means stopped. han_Speech drops every queued id while this value is set, and the
     * phone and music callbacks act only while their own searching state holds.
     */
    private int Mystate = STATE_NULL;
    /**
     * 1-based index of the chosen contact, with 0 meaning none chosen yet. STATE_PHONE_GOTO reads
     * entry myphone_id - 1.
     */
    private int myphone_id = 0;
    /**
     * The last extracted search terms. They are read later, when han_Speech runs the search after
     * the speaking prompt has finished, so they must stay unchanged until then.
     */
    private String SearMapTest = "";
    private String SearMusicTest = "";
    private String SearPhoneTest = "";
    /**
     * True when SearPhoneTest holds a number to dial directly. False when it holds a name to look
     * up in the phone book.
     */
    private Boolean isnum = false;
    private TingDongSound mTingDongSound;
    public AnalysisMap mAnalysisMap;
    private AnalysisMusic mAnalysisMusic;
    private AnalysisPhone mAnalysisPhone;
    private BDSpeech mBDSpeech;
    /**
     * Contacts from the last phone search. It is replaced only when a non-empty result arrives, so
     * an empty search keeps the previous list.
     */
    private ArrayList<PhoneBean> myphone;

    public final static String instruction = "instruction";
    public final static String navigate_instruction = "navigate_instruction";
    public final static String vehicle_instruction = "vehicle_instruction";

    public IflytekAnalysis(Context mContext) {
        mTingDongSound = new TingDongSound(mContext);
        // A successful result is packed into mAnalysisMapBean and posted to handler instead of
        // being handled here. That handler was created without a looper argument, so the state
        // change runs on the thread that constructed this object. A failed search goes straight to
        // the network-error goodbye.
        mAnalysisMap = new AnalysisMap(mContext,
                new AnalysisMap.AnalysisMapListener() {
                    @Override
                    public void Result(Boolean iserror, String text, int Size) {
                        if (!iserror) {
                            Logger.info("abc", "mAnalysisMap");
                            mAnalysisMapBean = new AnalysisMapBean();
                            mAnalysisMapBean.setMapSize(Size);
                            mAnalysisMapBean.setMapText(text);
                            mAnalysisMapBean.setIserror(iserror);
                            Message msg = new Message();
                            msg.obj = mAnalysisMapBean;
                            handler.sendMessage(msg);
                        } else {
                            TimeOut(STATE_TimeOut_error);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Only a cancel during map selection stops the analysis. The cancels that
                        // SetTv issues when switching to another topic happen in other states, so
                        // they do not end the session.
                        if (Mystate == STATE_Map_select) {
                            mIfAnalysistListener.Analystop();
                        }
                    }

                    @Override
                    public void Success() {
                        mIfAnalysistListener.MapSuccess();
                    }
                });

        mAnalysisMusic = new AnalysisMusic(mContext);
        mAnalysisPhone = new AnalysisPhone(mContext, new AnalysisPhone.AnalysisPhoneListener() {
            @Override
            public void MyPhone(ArrayList<PhoneBean> mphone) {
                // The result is ignored unless a phone search is still pending, so a reply that
                // arrives after Stop or after a new command is dropped. A non-empty list leads to
                // the selection prompt, and an empty list leads to the "not found, who to call"
                // prompt.
                if (Mystate == STATE_PHONE_ING) {
                    Logger.info("abc", "MyPhone size=" + mphone.size());
                    myphone_id = 0;
                    if (mphone.size() > 0) {
                        myphone = mphone;
                        Mystate = STATE_PHONE_select;
                        SetTv(Mystate);
                    } else {
                        Mystate = STATE_PHONE_END;
                        SetTv(Mystate);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (Mystate == STATE_PHONE_select) {
                    mIfAnalysistListener.Analystop();
                }
            }

            @Override
            public void Success() {
                // Like the map helper's Success, this forwards to MapSuccess.
                mIfAnalysistListener.MapSuccess();
            }

            @Override
            public void upPhone(JSONArray myJSONArray) {
                mIfAnalysistListener.upPhone(myJSONArray);
            }
        });
        // id is the state id that was passed to speak, so the finished prompt decides what happens
        // next.
        mBDSpeech = new BDSpeech(mContext, new BDSpeech.BDSpeechListener() {
            @Override
            public void onSpeechFinish(int id) {

                // Search and closing ids run after 500 ms without a tone, and the goodbye runs
                // after 1000 ms. Every other id waits for the user, so the prompt tone plays at
                // once and the state is handled 300 ms later. For example, when the
                // STATE_Map_select prompt ends, the tone plays at 0 ms and startSP(500) is called
                // at 300 ms.
                switch (id) {
                    case STATE_MAP_ING:
                    case STATE_record_error:
                    case STATE_TimeOut_error:
                    case STATE_MUSIC_ING:
                    case STATE_MUSIC_END:
                    case STATE_MUSIC_END_LOCAL:
                    case STATE_PHONE_ING:
                    case STATE_PHONE_GOTO:
                        han_Speech.sendEmptyMessageDelayed(id, 500);
                        break;
                    case STATE_TimeOut_close:
                        han_Speech.sendEmptyMessageDelayed(id, 1000);
                        break;
                    default:
                        // 先播放提示音，再处理当前状态
                        han_Speech.sendEmptyMessageDelayed(test_TingDong, 0);
                        han_Speech.sendEmptyMessageDelayed(id, 300);
                        break;
                }

            }

            @Override
            public void onError(int code) {
                Logger.info("url", "code=" + code);
                // A speech engine error ends the session with the network-error goodbye, whatever
                // the current state is.
                SetTv(STATE_TimeOut_error);
            }
        });
        mAnalysisMusic.SetIbtnMusic(new KuwoManger.IBtnMusic() {
            @Override
            public void response(Boolean isok) {
                // A reply that arrives after the session was stopped is dropped. A failed search
                // ends the session with the network-error message.
                if (Mystate == STATE_MUSIC_ING) {
                    Mystate = STATE_MUSIC_END;
                    SetTv(isok ? Mystate : STATE_TimeOut_error);
                }
            }
        });
    }

    /**
     * Runs the step tied to a finished prompt. Ids that expect an answer call startSP to listen
     * again, search ids launch the search with the stored term, and error or goodbye ids call
     * close.
     */
    Handler han_Speech = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After Stop has reset the state, a prompt that finishes late must not restart
            // listening or launch a search.
            if (Mystate != STATE_NULL) {
                Logger.info("url", "onSpeechFinish=" + msg.what);
                int delay = 500;
                switch (msg.what) {
                    case STATE_START:
                        mIfAnalysistListener.startSP(delay);
                        break;
                    case STATE_MAP_ING:
                        // The place name is read when this message runs, not when the prompt was
                        // queued.
                        mAnalysisMap.Search_address(SearMapTest);
                        break;
                    case STATE_Map_select:
                        mIfAnalysistListener.startSP(delay);
                        break;
                    case STATE_MAP_END:
                        mIfAnalysistListener.startSP(delay);
                        break;
                    case STATE_MAP_intent:
                        mIfAnalysistListener.startSP(delay);
                        break;
                    case STATE_MUSIC_ING:
                        mAnalysisMusic.Search_Music(SearMusicTest);
                        break;
                    case STATE_MUSIC_END:
                        mIfAnalysistListener.startMusic(2);
                        break;
                    case STATE_MUSIC_END_LOCAL:
                        mIfAnalysistListener.startMusic(0);
                        break;
                    case STATE_Not_set:
                        mIfAnalysistListener.startSP(delay);
                        break;
                    case STATE_record_error:
                        mIfAnalysistListener.close();
                        break;
                    case STATE_TimeOut_error:
                    case STATE_TimeOut_close:
                        mIfAnalysistListener.close();
                        break;

                    case STATE_PHONE_ING:
                        Logger.info("abc", "STATE_PHONE_ING");
                        // isnum was set by SetJson when the search term was stored. A number is
                        // dialled directly, and a name goes to the phone book search, whose result
                        // arrives in MyPhone.
                        if (isnum) {
                            mAnalysisPhone.call_Phone(SearPhoneTest);
                        } else {
                            mAnalysisPhone.Search_Phone(SearPhoneTest);
                        }
                        break;
                    case STATE_PHONE_select:
                        mIfAnalysistListener.startSP(delay);
                        break;
                    case STATE_PHONE_END:
                        mIfAnalysistListener.startSP(delay);
                        break;
                    case STATE_PHONE_intent:
                        mIfAnalysistListener.startSP(delay);
                        break;
                    case STATE_PHONE_GOTO:
                        // SetJson stores the spoken choice as 1-based, so it is converted here to
                        // the helper's 0-based index. A choice of 2 selects entry 1.
                        mAnalysisPhone.SetSelect(myphone_id - 1);
                        break;
                    case test_TingDong:
                        mTingDongSound.playSound();
                        break;
                }
            }
        }
    };

    /**
     * Written by the map Result callback and read both by handler and by the STATE_Map_select
     * prompt, which speaks its text as the list of candidates.
     */
    private AnalysisMapBean mAnalysisMapBean;

    /**
     * Receives map search results on the handler's thread and picks the next prompt.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            AnalysisMapBean mBean = (AnalysisMapBean) msg.obj;
            // Any state other than a pending map search also leads to the not-found prompt.
            if (Mystate == STATE_MAP_ING) {
                if(mBean.getIserror()){
                    SetTv(STATE_MAP_END);
                } else{
                    // With 3 candidates, the selection prompt speaks the list text followed by
                    // "请说第几个或取消". With 0 candidates, it asks for a destination again.
                    if (mBean.getMapSize() > 0) {
                        SetTv(STATE_Map_select);
                    } else {
                        SetTv(STATE_MAP_END);
                    }
                }
            } else {
                SetTv(STATE_MAP_END);
            }
        }
    };

    /**
     * Releases the speech engine and the map helper.
     */
    public void onDestroy() {
        mBDSpeech.onDestroy();
        mAnalysisMap.onDestroy();
    }

    /**
     * Must be called before the first prompt. SetTv shows and speaks nothing while the adapter is
     * null, and the listener is called without null checks.
     */
    public void init(MainVoiceAdapter mMainVoiceAdapter, IflytekAnalysisAnalysistListener mIfAnalysistListener) {
        this.mMainVoiceAdapter = mMainVoiceAdapter;
        this.mIfAnalysistListener = mIfAnalysistListener;
    }

    /**
     * Appends one chat entry with state 0 that holds the text. Each prompt that SetTv speaks is
     * also shown through this.
     */
    public void AddTest(String text) {
        VoiceBean mbean = new VoiceBean();
        mbean.setState(0);
        mbean.setMessage(text);
        mMainVoiceAdapter.add(mbean);
    }

    /**
     * Resetting the state first makes han_Speech and the search callbacks ignore anything still in
     * flight. Then speech is paused and the map and phone searches are cancelled.
     */
    public void Stop() {
        Mystate = STATE_NULL;
        mBDSpeech.pause();
        mAnalysisMap.cancel();
        mAnalysisPhone.cancel();
    }

    /**
     * Starts a session with the greeting. When it finishes, han_Speech calls startSP so that the
     * user's first command is heard.
     */
    public void start_up() {
        Mystate = STATE_START;
        SetTv(Mystate);
    }

    /**
     * Maps a requested state to a prompt: it usually sets Mystate, adds the text to the adapter
     * and speaks it with an id that decides the follow-up step. The re-ask, timeout, error,
     * goodbye-by-error, call announcement and local music branches leave Mystate unchanged.
     * Because of that, the next utterance is still read as a choice in the same selection, or as
     * the same answer.
     */
    private void SetTv(int state) {
        if (mMainVoiceAdapter != null) {
            int mPhoneSize = 0;
            switch (state) {
                case STATE_START:
                    // A new session drops any map or phone work left from before.
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    String textstart = "您可以说导航、打电话、听音乐";
                    AddTest(textstart);
                    mBDSpeech.speak(textstart, STATE_START);
                    break;
                case STATE_Not_set:
                    // While a list is on offer, the re-ask names the expected answer. Mystate
                    // stays the same, so the next reply is still taken as a choice.
                    if (Mystate == STATE_PHONE_select || Mystate == STATE_Map_select) {
                        String text = "没听清，请说第几个或取消";
                        AddTest(text);
                        mBDSpeech.speak(text, STATE_Not_set);
                    } else {
                        String text = "我还没学会";
                        AddTest(text);
                        mBDSpeech.speak(text, STATE_Not_set);
                    }
                    break;
                case STATE_MAP_ING:
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    // Mystate is set before speaking so that map results and han_Speech see the
                    // pending search.
                    Mystate = STATE_MAP_ING;
                    String text1 = String.format("正在搜索%s相关位置..",
                            SearMapTest);
                    AddTest(text1);
                    mBDSpeech.speak(text1, STATE_MAP_ING);
                    break;
                case STATE_Map_select:
                    Mystate = STATE_Map_select;
                    String text2 = mAnalysisMapBean.getMapText()
                            + "请说第几个或取消";
                    AddTest(text2);
                    mBDSpeech.speak(text2, STATE_Map_select);
                    break;

                case STATE_PHONE_ING:
                    Mystate = STATE_PHONE_ING;
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    String text6;
                    if (isnum) {
                        text6 = String.format("正在给号码%s打电话", SearPhoneTest);
                        AddTest(text6);
                        // 播报时把号码转成逐位读法
                        mBDSpeech.speak(String.format("正在给号码%s打电话",
                                NumberTool.toString(SearPhoneTest)), STATE_PHONE_ING);
                    } else {
                        text6 = String.format("电话本中搜索%s，请稍后", SearPhoneTest);
                        AddTest(text6);
                        mBDSpeech.speak(text6, STATE_PHONE_ING);
                    }

                    break;
                case STATE_PHONE_select:
                    Mystate = STATE_PHONE_select;
                    String text7;
                    mPhoneSize = 0;
                    if (myphone != null) {
                        mPhoneSize = myphone.size();
                    }
                    // One match asks for 确定 or cancel, and several matches ask for an index. The
                    // chat shows GetPhoneNum's text while the speech uses GetPhoneText's.
                    if (mPhoneSize == 1) {
                        text7 = mAnalysisPhone.GetPhoneNum(myphone)
                                + "请说确定或取消";
                        AddTest(text7);
                        text7 = mAnalysisPhone.GetPhoneText(myphone)
                                + "请说确定或取消";
                        mBDSpeech.speak(text7, STATE_PHONE_select);
                    } else {
                        text7 = mAnalysisPhone.GetPhoneNum(myphone)
                                + "请说第几个或取消";
                        AddTest(text7);
                        text7 = mAnalysisPhone.GetPhoneText(myphone)
                                + "请说第几个或取消";
                        mBDSpeech.speak(text7, STATE_PHONE_select);
                    }

                    break;
                case STATE_PHONE_intent:
                    Mystate = STATE_PHONE_intent;
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    AddTest("您要打电话给谁");
                    // Speaking with the new state's id makes han_Speech resume listening, and the
                    // next free text becomes the callee.
                    mBDSpeech.speak("您要打电话给谁", Mystate);
                    break;
                case STATE_MAP_intent:
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    Mystate = STATE_MAP_intent;
                    // These repeat the cancels a few lines above and have no further effect here.
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    String text9 = "您要导航到哪里？";
                    AddTest(text9);
                    mBDSpeech.speak(text9, STATE_MAP_intent);
                    break;
                case STATE_MAP_END:
                    // Moves to the destination-question state so that the next free text is taken
                    // as a place. The prompt's id still makes han_Speech resume listening.
                    Mystate = STATE_MAP_intent;
                    String text10 = "未搜索到位置信息,您要导航到哪里？";
                    AddTest(text10);
                    mBDSpeech.speak(text10, STATE_MAP_END);
                    break;
                case STATE_PHONE_error:
                    // myphone can be null if no search has filled it, so the size defaults to 0
                    // and the several-matches wording is used.
                    mPhoneSize = 0;
                    if (myphone != null) {
                        mPhoneSize = myphone.size();
                    }
                    if (mPhoneSize == 1) {
                        String text11 = String.format("没听清，请说确定或取消");
                        AddTest(text11);
                        // Speaks with the current state's id, normally STATE_PHONE_select, so
                        // listening resumes and the selection stays open.
                        mBDSpeech.speak(text11, Mystate);
                    } else {
                        String text11 = String.format("没听清，请说第几个或取消");
                        AddTest(text11);
                        mBDSpeech.speak(text11, Mystate);
                    }
                    break;
                case STATE_MAP_error:
                    String text12 = String.format("没听清，请说第几个或取消");
                    AddTest(text12);
                    // Same re-ask for map choices. Mystate stays STATE_Map_select.
                    mBDSpeech.speak(text12, Mystate);
                    break;
                case STATE_MUSIC_ING:
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    Mystate = STATE_MUSIC_ING;
                    String text3 = String.format("正在搜索%s相关音乐..",
                            SearMusicTest);
                    AddTest(text3);
                    mBDSpeech.speak(text3, STATE_MUSIC_ING);
                    break;
                case STATE_MUSIC_END:
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    Mystate = STATE_MUSIC_END;
                    String text4 = "准备进入播放界面";
                    AddTest(text4);
                    mBDSpeech.speak(text4, STATE_MUSIC_END);
                    break;
                case STATE_MUSIC_END_LOCAL:
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    String text5 = "准备进入播放界面";
                    AddTest(text5);
                    mBDSpeech.speak(text5, STATE_MUSIC_END_LOCAL);
                    break;
                case STATE_PHONE_END:
                    // Like STATE_MAP_END, this switches to the question state so that the next
                    // utterance is taken as the callee.
                    Mystate = STATE_PHONE_intent;
                    String text20 = "未搜索到号码,请说打电话给谁";
                    AddTest(text20);
                    mBDSpeech.speak(text20, Mystate);
                    break;
                case STATE_PHONE_GOTO:
                    // myphone_id is 1-based, so a choice of 2 announces myphone.get(1). The call
                    // itself happens when this prompt finishes.
                    String text21 = "即将为您呼叫" + myphone.get(myphone_id - 1).getName();
                    AddTest(text21);
                    mBDSpeech.speak(text21, STATE_PHONE_GOTO);
                    break;
                case STATE_TimeOut:
                    String text13 = "您好像没说话";
                    AddTest(text13);
                    // The prompt reuses the current state's id, so the step for that state runs
                    // again afterwards. In STATE_MAP_intent, for example, startSP resumes
                    // listening.
                    mBDSpeech.speak(text13, Mystate);
                    break;
                case STATE_TimeOut_error:
                    String text14 = "网络异常，再见";
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    AddTest(text14);
                    // The goodbye id is used so that the finish takes the 1000 ms path and
                    // han_Speech then calls close.
                    mBDSpeech.speak(text14, STATE_TimeOut_close);
                    break;
                case STATE_TimeOut_close:
                    Mystate = STATE_TimeOut_close;
                    String text15 = "再见";
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    AddTest(text15);
                    mBDSpeech.speak(text15, STATE_TimeOut_close);
                    break;
                case STATE_record_error:
                    Mystate = STATE_record_error;
                    String text16 = "麦克风权限未开或已经被占用，再见";
                    mAnalysisMap.cancel();
                    mAnalysisPhone.cancel();
                    AddTest(text16);
                    mBDSpeech.speak(text16, STATE_record_error);
                    break;
            }
        }
    }

    /**
     * Public entry for states detected outside this class, such as STATE_TimeOut or
     * STATE_record_error.
     */
    public void TimeOut(int state) {
        SetTv(state);
    }

    /**
     * Interprets one recognition result. A missing "service" is treated as "text", which falls to
     * the plain-text branch.
     */
    public void SetJson(String text) {
        try {
        JSONObject json = new JSONObject(text);

        switch (json.optString("service", "text")) {
            case "openQA":
                switch (Mystate) {
                    case STATE_Map_select:
                        // GetopenQA's result selects when it is between 1 and the list size,
                        // cancels when it is -1, and re-asks otherwise. With 5 places, 3 calls
                        // SetSelect(2) and 6 re-asks.
                        int mapChoice = IflytekKey.GetopenQA(json);
                        if (mapChoice > 0 && mapChoice <= mAnalysisMap.getList().size()) {
                            mAnalysisMap.SetSelect(mapChoice - 1);
                        } else if (mapChoice == -1) {
                            mAnalysisMap.cancel();
                        } else {
                            SetTv(STATE_MAP_error);
                        }
                        break;
                    case STATE_PHONE_select:
                        int phoneChoice = IflytekKey.GetopenQA(json);
                        // A valid choice is first announced through STATE_PHONE_GOTO, and the call
                        // is placed only when that prompt finishes.
                        if (phoneChoice > 0 && phoneChoice <= myphone.size()) {
                            myphone_id = phoneChoice;
                            SetTv(STATE_PHONE_GOTO);
                        } else if (phoneChoice == -1) {
                            mAnalysisPhone.cancel();
                        } else {
                            SetTv(STATE_PHONE_error);
                        }
                        break;
                    default:
                        int reply = IflytekKey.GetopenQA(json);
                        // Outside a selection, a -1 answer closes the session, and any other value
                        // gets the "not learned yet" reply.
                        if (reply == -1) {
                            mIfAnalysistListener.close();
                        } else {
                            SetTv(STATE_Not_set);
                        }
                        break;
                }
                break;
            case "map":
                // The place falls back from the structured name, to a name taken from the raw
                // text, to the whole raw text. getString throws if "text" is absent, which leads
                // to the network-error goodbye.
                SearMapTest = IflytekKey.GetMapName(json);
                if (TextUtils.isEmpty(SearMapTest)) {
                    String mapText = json.getString("text");
                    SearMapTest = IflytekKey.GetTextMapName(mapText);
                    if (TextUtils.isEmpty(SearMapTest)) {
                        SearMapTest = mapText;
                    }
                }
                SetTv(STATE_MAP_ING);
                break;
            case "music":
                SearMusicTest = IflytekKey.GetMusicName(json);
                if (TextUtils.isEmpty(SearMusicTest)) {
                    String musicText = json.getString("text");
                    // A music request without a title opens the local player, unless the text
                    // mentions 网络 or U盘, which get the "not learned yet" reply.
                    if (musicText.contains("网络") || musicText.contains("U盘")) {
                        SetTv(STATE_Not_set);
                    }else{
                        SetTv(STATE_MUSIC_END_LOCAL);
                    }
                } else {
                    SetTv(STATE_MUSIC_ING);
                }
                break;
            case "telephone":
                // A number slot leads to direct dialling. Without one, a name slot leads to a
                // phone book search, and with neither the assistant asks who to call.
                SearPhoneTest = IflytekKey.GetPhoneCode(json);
                if (TextUtils.isEmpty(SearPhoneTest)) {
                    isnum = false;
                    SearPhoneTest = IflytekKey.GetPhoneName(json);
                    if (TextUtils.isEmpty(SearPhoneTest)){
                        SetTv(STATE_PHONE_intent);
                    } else {
                    SetTv(STATE_PHONE_ING);
                }
                } else {
                    isnum = true;
                    SetTv(STATE_PHONE_ING);
                }
                break;
            default:
                // As above, a result without "text" ends in the catch below.
                String plainText = json.getString("text");
                Logger.info("abc", "text=" + IflytekKey.GetTextMapName(plainText));
                switch(IflytekKey.GetTextState(plainText)) {
                    // TextState_MAP is the result for which this code treats the text as a
                    // navigation request. Without a place name it asks for the destination first.
                    case IflytekKey.TextState_MAP:
                        SearMapTest = IflytekKey.GetTextMapName(plainText);
                        if(TextUtils.isEmpty(SearMapTest)) {
                            SetTv(STATE_MAP_intent);
                        }
                        else{
                            SetTv(STATE_MAP_ING);
                        }
                        break;
                    default:
                        // Text that is not a navigation request is read according to the pending
                        // question or selection.
                        switch (Mystate) {
                            case STATE_MAP_intent:
                                SearMapTest = plainText;
                                SetTv(STATE_MAP_ING);
                                break;
                            case STATE_PHONE_intent:
                                // Digits-only text is dialled directly, and anything else is
                                // searched as a name.
                                isnum = TextUtils.isDigitsOnly(plainText);
                                SearPhoneTest = plainText;
                                SetTv(STATE_PHONE_ING);
                                break;
                            case STATE_Map_select:
                                // Same ranges as the openQA case, and NumberTool.Last picks the
                                // final entry. With 4 places it calls SetSelect(3).
                                int mapChoice = NumberTool.toNumber(plainText);
                                if (mapChoice > 0 && mapChoice <= mAnalysisMap.getList().size()) {
                                    mAnalysisMap.SetSelect(mapChoice - 1);
                                } else if (mapChoice == -1) {
                                    mAnalysisMap.cancel();
                                } else if (mapChoice == NumberTool.Last) {
                                    mapChoice = mAnalysisMap.getList().size();
                                    mAnalysisMap.SetSelect(mapChoice - 1);
                                } else {
                                    SetTv(STATE_MAP_error);
                                }
                                break;
                            case STATE_PHONE_select:
                                // A single match asks "请说确定或取消", so 确定 picks it.
                                int phoneChoice = (myphone.size() == 1 && plainText.contains("确定")) ? 1 : NumberTool.toNumber(plainText);
                                if (phoneChoice > 0 && phoneChoice <= myphone.size()) {
                                    myphone_id = phoneChoice;
                                    SetTv(STATE_PHONE_GOTO);
                                } else if (phoneChoice == -1) {
                                    mAnalysisPhone.cancel();
                                } else if (phoneChoice == NumberTool.Last) {
                                    phoneChoice = myphone.size();
                                    myphone_id = phoneChoice;
                                    SetTv(STATE_PHONE_GOTO);
                                } else {
                                    SetTv(STATE_PHONE_error);
                                }
                                break;
                            default:
                                SetTv(STATE_Not_set);
                                break;
                        }
                        break;
                }
                break;
        }
    } catch (JSONException e) {
        e.printStackTrace();
        TimeOut(STATE_TimeOut_error);
    }
    }
}

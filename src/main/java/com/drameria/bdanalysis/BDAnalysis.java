/*
 * Runs a voice-assistant dialogue as a state machine over navigation, phone calls and music.
 * Recognizer JSON comes in through SetJson or SetJsonOther, which set Mystate and a query string
 * and call SetTv. SetTv adds the prompt to the chat adapter and speaks it with a state code as the
 * utterance id. When speech ends, onSpeechFinish switches on that id to start the map, phone or
 * music search or to reopen the microphone. Search results come back through listener callbacks
 * and Handlers. The Handlers move Mystate to a selection, end or error state and prompt again.
 * init must supply the adapter and listener before any of this runs.
 */
package com.drameria.bdanalysis;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tortanix.adapter.MainVoiceAdapter;
import com.tortanix.main.VoiceBean;
import com.tortanix.music.kuwo.KuwoManger;
import com.tortanix.tool.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDAnalysis {
	/**
	 * Values compared with the "domain" field of a recognizer result.
	 */
	public static final String navigate_instruction = "navigate_instruction";
	public static final String vehicle_instruction = "vehicle_instruction";
	public static final String instruction="instruction";
	/**
	 * Dialogue states, also passed to speak as utterance ids: negatives are timeout or error
	 * codes, 0 idle, 1 the opening menu, 1xx navigation, 2xx music, 3xx phone.
	 */
	public static final int STATE_Not_set=-1;
	public static final int STATE_TimeOut=-2;
	public static final int STATE_TimeOut_close=-3;
	public static final int STATE_TimeOut_error=-4;
	public static final int STATE_NULL=0;
	public static final int STATE_START=1;
	
	public static final int STATE_MAP_ING=101;
	public static final int STATE_Map_select=102;
	public static final int STATE_MAP_intent=104;
	public static final int STATE_MAP_error=105;

	public static final int STATE_MAP_END=103;
	
	public static final int STATE_MUSIC_ING=201;
	public static final int STATE_MUSIC_END=202;
	
	public static final int STATE_PHONE_ING=301;
	public static final int STATE_PHONE_select=302;
	public static final int STATE_PHONE_END=303;
	public static final int STATE_PHONE_intent=304;
	public static final int STATE_PHONE_error=305;
	
	private MainVoiceAdapter mMainVoiceAdapter;
	
	private BDAnalysistListener mBDAnalysistListener;
	private BDSpeech mBDSpeech;
	public AnalysisMap mAnalysisMap;

	private AnalysisMapBean mAnalysisMapBean;
	
	private Boolean isnum=false;
	/**
	 * Current dialogue state; each callback checks it so that late results from a search that was
	 * superseded or stopped are dropped or answered differently.
	 */
	private int Mystate=STATE_NULL;//状态值
	/**
	 * Pending query texts for the address, music and contact searches; isnum chooses whether
	 * SearPhoneTest is dialled directly or searched in the contacts.
	 */
	private String SearTest="";
	private String SearMusicTest="";
	private String SearPhoneTest="";
	
	private AnalysisMusic mAnalysisMusic;
	private AnalysisPhone mAnalysisPhone;
	/**
	 * Contacts matched by the last phone search; read for the selection bounds and for the spoken
	 * list.
	 */
	private ArrayList<PhoneBean> myphone;
	
	/**
	 * A Handler built with no Looper binds to the constructing thread, so BDAnalysis must be
	 * created on a thread that has one; map results are posted here and handled on that thread.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			AnalysisMapBean mBean=(AnalysisMapBean) msg.obj;
			// The result is used only while the map search is still the active step; in any other
			// state it is reported as not found.
			if(Mystate==STATE_MAP_ING)
			{
				if(mBean.getIserror()||mBean.getMapSize()<=0)
				{
					Mystate=STATE_MAP_END;
					AddTest("未搜索到位置信息");
					// When this STATE_MAP_END prompt finishes, listening restarts through
					// startSP(0).
					mBDSpeech.speak("未搜索到位置信息", STATE_MAP_END);
					Mystate=STATE_MAP_END;
					SetTv(Mystate);
				}else
				{
					// SetTv reads the list text from mAnalysisMapBean, which Result set just
					// before posting.
					Mystate=STATE_Map_select;//选择状态
					SetTv(Mystate);
				}
			}else
			{
				Mystate=STATE_MAP_END;
				AddTest("未搜索到位置信息");
				mBDSpeech.speak("未搜索到位置信息", STATE_MAP_END);
				Mystate=STATE_MAP_END;
				SetTv(Mystate);
			}
		};
	};
	/**
	 * Join flag for the music step: set by whichever of the prompt's end or the search response
	 * comes first, and cleared by the second.
	 */
	private Boolean isMusicok=false;
	Handler han_Music=new Handler()
	{
		// what 0 announces the player screen; its speech end posts what 1, which asks the listener
		// to open the player.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Mystate=STATE_MUSIC_END;
				SetTv(Mystate);
				break;
			case 1:
				mBDAnalysistListener.startMusic(2);
				break;
			default:
				break;
			}
		};
	};
	Handler han_error=new Handler()
	{
		// Both timeout codes end the session through the listener's close.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STATE_TimeOut_error:
			case STATE_TimeOut_close:
				mBDAnalysistListener.close();
				break;
			case 0:
				AddTest("网络异常");
			default:
				break;
			}
		};
	};
	public BDAnalysis(Context mContext) {
		super();
		// Each AnalysisMap callback either posts to handler or forwards to the session listener.
		mAnalysisMap=new AnalysisMap(mContext,new AnalysisMap.AnalysisMapListener() {
			
			@Override
			public void Result(Boolean iserror, String text, int Size) {
				Logger.info("abc", "mAnalysisMap");
				mAnalysisMapBean=new AnalysisMapBean();
				mAnalysisMapBean.setMapSize(Size);
				mAnalysisMapBean.setMapText(text);
				mAnalysisMapBean.setIserror(iserror);
				Message msg=new Message();
				msg.obj=mAnalysisMapBean;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel() {
				Logger.info("url", "onCancel");
				Logger.info("url", "STATE_Map_select="+STATE_Map_select);
				// A cancel ends recognition only while the user is choosing among results.
				if(Mystate==STATE_Map_select)
				{
					mBDAnalysistListener.Analystop();
				}
				
			}

			@Override
			public void Success() {
				mBDAnalysistListener.MapSuccess();
			}
		});
		mAnalysisMusic=new AnalysisMusic(mContext);
		mAnalysisPhone=new AnalysisPhone(mContext, new AnalysisPhone.AnalysisPhoneListener() {
			
			@Override
			public void onCancel() {
				if(Mystate==STATE_PHONE_select)
				{
					mBDAnalysistListener.Analystop();
				}
			}
			
			@Override
			public void MyPhone(ArrayList<PhoneBean> mphone) {
				// A contact result is used only while the phone search is the active step, so one
				// arriving after a stop or a new command is ignored.
				if(Mystate==STATE_PHONE_ING)
				{
					Logger.info("abc", "MyPhone size="+mphone.size());
					if(mphone.size()>0)
					{
						myphone=mphone;
						Mystate=STATE_PHONE_select;
						SetTv(Mystate);
					}else
					{
						Mystate=STATE_PHONE_END;
						SetTv(Mystate);
					}
				}
			}

			@Override
			public void Success() {
				mBDAnalysistListener.MapSuccess();
			}

			@Override
			public void upPhone(JSONArray myJSONArray) {
				mBDAnalysistListener.upPhone(myJSONArray);
			}
		});
		mBDSpeech=new BDSpeech(mContext, new BDSpeech.BDSpeechListener() {
			
			@Override
			public void onSpeechFinish(int id) {
				Logger.info("url", "onSpeechFinish="+id);
				switch (id) {
				case STATE_MAP_ING://导航
					// The address search starts only after the
					// "searching" prompt has finished, and SearTest is then cleared.
					mAnalysisMap.Search_address(SearTest);
					SearTest="";
					break;
				case STATE_Map_select://导航选择
					mBDAnalysistListener.startSP(0);
					break;
				case STATE_PHONE_select:
					mBDAnalysistListener.startSP(0);
					break;
				case STATE_Not_set:
					mBDAnalysistListener.startSP(0);
					break;
				case STATE_START:
					mBDAnalysistListener.startSP(0);
					break;
				case STATE_MAP_END:
					mBDAnalysistListener.startSP(0);
					break;
				case STATE_PHONE_END:
					mBDAnalysistListener.startSP(0);
					break;
				// Music search and the spoken "searching" prompt run in parallel; the first to
				// finish sets isMusicok, and the second clears it and moves to STATE_MUSIC_END
				// after 500 ms.
				case STATE_MUSIC_ING:
					if(isMusicok)
					{
						han_Music.sendEmptyMessageDelayed(0, 500);
						isMusicok=false;
					}else
					{
						isMusicok=true;
					}
					break;
				case STATE_MUSIC_END:
					han_Music.sendEmptyMessageDelayed(1, 500);
					break;
				case STATE_MAP_intent:
					mBDAnalysistListener.startSP(0);
					break;
				case STATE_PHONE_ING:
					Logger.info("abc", "STATE_PHONE_ING");
					// A spoken number is dialled at once; a name is looked up first.
					if(isnum)
					{
						mAnalysisPhone.call_Phone(SearPhoneTest);
					}else
					{
						mAnalysisPhone.Search_Phone(SearPhoneTest);
					}
					break;
				case STATE_PHONE_intent:
					mBDAnalysistListener.startSP(0);
					break;
				// The network-error prompt is spoken with id STATE_TimeOut_close, so that case is
				// reached after it; both close the session, the close case 500 ms later.
				case STATE_TimeOut_error:
					han_error.sendEmptyMessage(STATE_TimeOut_error);
					break;
				case STATE_TimeOut_close:
					han_error.sendEmptyMessageDelayed(STATE_TimeOut_close, 500);
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(int code) {
				Logger.info("url", "code="+code);
				SetTv(STATE_TimeOut_error);
			}
		});
		mAnalysisMusic.SetIbtnMusic(new KuwoManger.IBtnMusic() {
			
			@Override
			public void response(Boolean isok) {
				// This is the other half of the isMusicok join described above. Here the state
				// change is posted with no delay. A failed search ends the session with the
				// network-error message.
				if(!isok)
				{
					if(Mystate==STATE_MUSIC_ING)SetTv(STATE_TimeOut_error);
				}else
				if(isMusicok)
				{
					han_Music.sendEmptyMessage(0);
					isMusicok=false;
				}else
				{
					isMusicok=true;
				}
			}
		});
	}
	
	/**
	 * Only speech and the map search are released here.
	 */
	public void onDestroy()
	{
		mBDSpeech.onDestroy();
		mAnalysisMap.onDestroy();
	}
	public void init(MainVoiceAdapter adapter,BDAnalysistListener listener)
	{
		mMainVoiceAdapter=adapter;
		mBDAnalysistListener=listener;
	}
	public void AddTest(String text)
	{
		VoiceBean mbean=new VoiceBean();
		mbean.setState(0);
		mbean.setMessage(text);
		mMainVoiceAdapter.add(mbean);
	}
	public void Stop()
	{
		// Returning to STATE_NULL makes later map, phone and music results fall through their
		// state checks.
		Mystate=STATE_NULL;
		// A music search answered after the stop must not open the player.
		isMusicok=false;
		// Pending STATE_MUSIC_END and player-open messages are dropped.
		han_Music.removeCallbacksAndMessages(null);
		mBDSpeech.pause();
		mAnalysisMap.cancel();
		mAnalysisPhone.cancel();
	}
	/**
	 * Starts a session: speaks the menu prompt, whose end opens the microphone.
	 */
	public void start_up()
	{
		isMusicok=false;
		Mystate=STATE_START;
		SetTv(Mystate);
	}
	/**
	 * Does nothing until init has set the adapter. Each case shows and speaks one prompt; the id
	 * passed to speak picks the onSpeechFinish step that follows.
	 */
	private void SetTv(int state)
	{
		if(mMainVoiceAdapter!=null)
		{
			switch (state) {
			case STATE_Not_set://我还没学会
				mAnalysisMap.cancel();
				mAnalysisPhone.cancel();
				AddTest("我还没学会");
				mBDSpeech.speak("我还没学会", STATE_Not_set);
				break;
			// Spoken with the current state as id, so the end of the prompt is handled as that
			// state would be; from STATE_START the microphone reopens.
			case STATE_TimeOut://你似乎没说话
				AddTest("你好像没说话");
				mBDSpeech.speak("你好像没说话", Mystate);
				break;
			case STATE_TimeOut_error://网络异常
				// Spoken with the close id, so the session closes after this message.
				AddTest("网络异常，再见");
				mBDSpeech.speak("网络异常，再见", STATE_TimeOut_close);
				break;
			case STATE_TimeOut_close://再见
				AddTest("再见");
				mBDSpeech.speak("再见", STATE_TimeOut_close);
				break;
			case STATE_START://返回默认语句
				mAnalysisMap.cancel();
				mAnalysisPhone.cancel();
				AddTest("您可以说导航、打电话、听音乐");
				mBDSpeech.speak("您可以说导航、打电话、听音乐", STATE_START);
				break;
			case STATE_MAP_ING://正在搜索中
				AddTest(String.format("正在搜索%s相关位置..", SearTest));
				mBDSpeech.speak(String.format("正在搜索%s相关位置..", SearTest), STATE_MAP_ING);
				break;
			case STATE_Map_select://选择
				AddTest(mAnalysisMapBean.getMapText()+"请说第几个或取消");
				mBDSpeech.speak(mAnalysisMapBean.getMapText()+"请说第几个或取消", STATE_Map_select);
				break;
			case STATE_MAP_intent:
				mAnalysisMap.cancel();
				mAnalysisPhone.cancel();
				AddTest("您要导航到哪里？");
				mBDSpeech.speak("您要导航到哪里？", STATE_MAP_intent);
				break;
			case STATE_MAP_error:
				// Back to the selection state so the next answer is still read as a number; the
				// speech end reopens the microphone.
				Mystate=STATE_Map_select;
				AddTest(String.format("没听清，请说第几个或取消"));
				mBDSpeech.speak(String.format("没听清，请说第几个或取消"), Mystate);
				break;
			case STATE_MUSIC_ING:
				AddTest(String.format("正在搜索%s相关音乐..", SearMusicTest));
				mBDSpeech.speak(String.format("正在搜索%s相关音乐..", SearMusicTest), STATE_MUSIC_ING);
				break;
			case STATE_MUSIC_END:
				AddTest("准备进入播放界面");
				mBDSpeech.speak("准备进入播放界面", STATE_MUSIC_END);
				break;
			case STATE_PHONE_ING:
				AddTest(String.format("电话本中搜索%s，请稍后", SearPhoneTest));
				mBDSpeech.speak(String.format("电话本中搜索%s，请稍后", SearPhoneTest), STATE_PHONE_ING);
				break;
			case STATE_PHONE_select:
				AddTest(mAnalysisPhone.GetPhoneText(myphone)+"请说第几个或取消");
				mBDSpeech.speak(mAnalysisPhone.GetPhoneText(myphone)+"请说第几个或取消", STATE_PHONE_select);
				break;
			case STATE_PHONE_intent:
				mAnalysisMap.cancel();
				mAnalysisPhone.cancel();
				AddTest("你要打电话给谁");
				mBDSpeech.speak("你要打电话给谁", STATE_PHONE_intent);
				break;
			case STATE_PHONE_error:
				Mystate=STATE_PHONE_select;
				AddTest(String.format("没听清，请说第几个或取消"));
				mBDSpeech.speak(String.format("没听清，请说第几个或取消"), Mystate);
				break;
			case STATE_PHONE_END:
				// Switches to waiting for a callee, so the next utterance is taken as a name.
				Mystate=STATE_PHONE_intent;
				AddTest("未搜索到号码,请说打电话给谁");
				mBDSpeech.speak("未搜索到号码,请说打电话给谁", Mystate);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Only the three timeout codes have prompts; any other value is ignored.
	 */
	public void TimeOut(int state)
	{
		switch (state) {
		case STATE_TimeOut:
			SetTv(STATE_TimeOut);
			break;
		case STATE_TimeOut_close:
			SetTv(STATE_TimeOut_close);
			break;
		case STATE_TimeOut_error:
			SetTv(STATE_TimeOut_error);
			break;

		default:
			break;
		}
	}
	/**
	 * Reads origin_result.result._results.name.keyword and starts a contact search with it. Any
	 * exception, such as _results without name, is swallowed and the state is left unchanged.
	 */
	public void SetJsonOther(String json)
	{
		try {
			JSONObject jsonObject=new JSONObject(json);
			if(jsonObject.has("origin_result"))
			{
				JSONObject jorigin_result=jsonObject.getJSONObject("origin_result");
				if(jorigin_result.has("result"))
				{
					JSONObject jresult=jorigin_result.getJSONObject("result");
					if(jresult.has("_results"))
					{
						JSONObject j_result=jresult.getJSONObject("_results");
						JSONObject jname=j_result.getJSONObject("name");
						String keyword=jname.getString("keyword");
						Mystate=STATE_PHONE_ING;
						SearPhoneTest=keyword;
						isnum=false;
						SetTv(Mystate);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Reads merged_res.semantic_form; the first entry of results picks the domain. With no results
	 * key nothing happens; an empty array goes to other.
	 */
	public void SetJson(String json)
	{
		try {
			JSONObject jsonObject=new JSONObject(json);
			jsonObject=jsonObject.getJSONObject("merged_res");
			JSONObject semantic_form=jsonObject.getJSONObject("semantic_form");
			
			jsonObject=jsonObject.getJSONObject("semantic_form");
			String raw_text=jsonObject.getString("raw_text");
			if(jsonObject.has("results"))
			{
				JSONArray jsonArray=jsonObject.getJSONArray("results");
				if(jsonArray.length()>0)
				{
					jsonObject=jsonArray.getJSONObject(0);
					String domain=jsonObject.getString("domain");
					switch (domain) {
					// default is matched only when domain is none of the cases below, wherever it
					// appears in the switch.
					default://指令选择及其他
						String intent=jsonObject.getString("intent");
						if(Mystate==STATE_Map_select&&domain.equals(instruction)&&intent.equals("select"))
						{
							JSONObject jobject=jsonObject.getJSONObject("object");
							int option=jobject.getInt("option");
							
							// option counts from 1: with three places, option 2 selects index 1,
							// and 0 or 4 gives the "not heard" reprompt.
							if(option>0&&option<=(mAnalysisMap.getList().size()))
							{
								mAnalysisMap.SetSelect(option-1);
							}else
							{
								Mystate=STATE_MAP_error;
								SetTv(Mystate);
							}
							
						}else if(Mystate==STATE_PHONE_select&&domain.equals(instruction)&&intent.equals("select"))
						{
							JSONObject jobject=jsonObject.getJSONObject("object");
							int option=jobject.getInt("option");
							
							if(option>0&&option<=(myphone.size()))
							{
								mAnalysisPhone.SetSelect(option-1);
							}else
							{
								Mystate=STATE_PHONE_error;
								SetTv(Mystate);
							}
							
						}else
						{
							// Commands other than a selection are read from the last result, not
							// the first.
							jsonObject=jsonArray.getJSONObject(jsonArray.length()-1);
							domain=jsonObject.getString("domain");
							switch (domain) {
							case vehicle_instruction:
								String intent1=jsonObject.getString("intent");
								// A close counts only when the raw text contains "取消"; it drops
								// the pending choice, or leaves the session if no choice is open.
								if(intent1.equals("close")&&raw_text.contains("取消"))//本地关闭
								{
									if(Mystate==STATE_Map_select)
									{
										mAnalysisMap.cancel();
									}else
									if(Mystate==STATE_PHONE_select)
									{
										mAnalysisPhone.cancel();
									}else
									{
										mBDAnalysistListener.close();
									}
								}else
								{
									other(semantic_form);
								}
								break;
							case navigate_instruction:
								//语音导引
								Mystate=STATE_MAP_intent;
								SetTv(Mystate);
								break;
							default:
								other(semantic_form);
								break;
							}
						}
						break;
					// Destination comes from arrival, then keywords, then centre; the earlier
					// search's bean is dropped and Result creates a new one.
					case "map":
						jsonObject=jsonObject.getJSONObject("object");
						if(jsonObject.has("arrival"))
						{
							Mystate=STATE_MAP_ING;
							mAnalysisMapBean=null;
							SearTest=jsonObject.getString("arrival");
						}else
						if(jsonObject.has("keywords"))
						{
							// While a callee is awaited the whole utterance is used as the contact
							// name; break leaves early because SetTv was already called.
							if(Mystate==STATE_PHONE_intent)
							{
								Mystate=STATE_PHONE_ING;
								SearPhoneTest=raw_text;
								isnum=false;
								SetTv(Mystate);
								break;
							}else
							if(Mystate==STATE_PHONE_select)
							{
								// During a contact choice a map-like answer is treated as unheard
								// and reprompted.
								Mystate=STATE_PHONE_error;//电话错误
							}else
							{
								Mystate=STATE_MAP_ING;
								mAnalysisMapBean=null;
								SearTest=jsonObject.getString("keywords");
							}
						}else
						{
							if(Mystate==STATE_PHONE_intent)
							{
								Mystate=STATE_PHONE_ING;
								SearPhoneTest=raw_text;
								isnum=false;
								SetTv(Mystate);
								break;
							}else
								if(Mystate==STATE_PHONE_select)
								{
									Mystate=STATE_PHONE_error;
								}else
								{
									Mystate=STATE_MAP_ING;
									mAnalysisMapBean=null;
									SearTest=jsonObject.getString("centre");
								}
						}
						SetTv(Mystate);
						break;
					case "music":
						jsonObject=jsonObject.getJSONObject("object");
						// Example: byartist ["A"] with name "B" searches "A B". The search starts
						// at once, in parallel with the spoken prompt; see the isMusicok join.
						if(jsonObject.has("byartist"))
						{
							Mystate=STATE_MUSIC_ING;
							JSONArray byartist=jsonObject.getJSONArray("byartist");
							StringBuffer musicBuf=new StringBuffer();
							musicBuf.append(byartist.getString(0));
							if(jsonObject.has("name"))
							{
								musicBuf.append(" "+jsonObject.getString("name"));
							}
							SearMusicTest=musicBuf.toString();
							mAnalysisMusic.Search_Music(SearMusicTest);
						}else
							if(jsonObject.has("name"))
							{
								if(Mystate==STATE_PHONE_intent)
								{
									Mystate=STATE_PHONE_ING;
									SearPhoneTest=raw_text;
									isnum=false;
									SetTv(Mystate);
									break;
								}else
								{
									Mystate=STATE_MUSIC_ING;
									SearMusicTest=jsonObject.getString("name");
									mAnalysisMusic.Search_Music(SearMusicTest);
								}
								
							}else
							{
									
								// Requests whose raw text contains "u盘" or "网络" get the "not
								// learned" reply.
								if(raw_text.contains("u盘")||raw_text.contains("网络"))
								{
									SetTv(STATE_Not_set);
									break;
								}else
								if(Mystate==STATE_PHONE_intent)
								{
									Mystate=STATE_PHONE_ING;
									SearPhoneTest=raw_text;
									isnum=false;
									SetTv(Mystate);
									break;
								}else
								{
									// With no artist or title no search runs, and the listener
									// opens the player at once.
									Mystate=STATE_MUSIC_ING;
									//直接跳到界面
									mBDAnalysistListener.startMusic(1);
								}
							}
						SetTv(Mystate);
						break;
					case "telephone":
						jsonObject=jsonObject.getJSONObject("object");
						// A name searches the contacts; a number is dialled after the prompt;
						// neither asks whom to call.
						if(jsonObject.has("name"))
						{
							Mystate=STATE_PHONE_ING;
							SearPhoneTest=jsonObject.getString("name");
							isnum=false;
							SetTv(Mystate);
						}else
						if(jsonObject.has("number"))
						{
							Mystate=STATE_PHONE_ING;
							SearPhoneTest=jsonObject.getString("number");
							isnum=true;
							SetTv(Mystate);
						}else
						{
							Mystate=STATE_PHONE_intent;
							SetTv(Mystate);
						}
						break;
					}
					
				}else
				{
					
					other(semantic_form);
				}
			}
		} catch (JSONException e) {
			// A result that lacks a field it needs ends the session with the network-error message.
			SetTv(STATE_TimeOut_error);
		}
	}

	/**
	 * Handles an utterance with no usable domain: in a selection state it reprompts, while
	 * awaiting a destination or callee the raw text becomes the query, and otherwise it answers
	 * "not learned".
	 */
	private void other(JSONObject json)
	{
		if(Mystate==STATE_Map_select)
		{
			Mystate = STATE_MAP_error;// 本地-没听清
			SetTv(Mystate);
			
		} else if (Mystate == STATE_PHONE_select) {
			Mystate = STATE_PHONE_error;// 本地-没听清
			SetTv(Mystate);
			
		} else if (Mystate == STATE_MAP_intent) {
			Mystate = STATE_MAP_ING;
			try {
				SearTest=json.getString("raw_text");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SetTv(Mystate);
		}else if(Mystate==STATE_PHONE_intent)
		{
			// The state changes only after raw_text is read, so a missing field leaves the phone
			// step waiting.
			try {
				SearPhoneTest=json.getString("raw_text");
				Mystate=STATE_PHONE_ING;
				isnum=false;
				SetTv(Mystate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else
		{
			Mystate=STATE_Not_set;
			SetTv(Mystate);
		}
	}
	/**
	 * Callbacks into the screen that owns the session; every call in this class passes 0 to
	 * startSP.
	 */
	public interface BDAnalysistListener
	{
		public void startSP(int time);//开始说话
		public void startMusic(int action);//1自动跳入播放界面，2提示进入播放界面
		public void Analystop();//停止回调
		public void close();//离开
		public void MapSuccess();
		public void upPhone(JSONArray mPhoneArryy);

	}
}

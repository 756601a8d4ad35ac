/*
 * Keeps an index of phone contacts keyed by the pinyin of each display name, stored as JSON in
 * MyPreference and rebuilt from the contacts provider on a background thread at construction.
 * Search_Phone matches the pinyin of a spoken name against that index on a worker thread, stores
 * the hits in myphone and signals the han handler, which passes them to
 * AnalysisPhoneListener.MyPhone and shows PhoneDialog when any exist. call_Phone feeds a raw
 * number through the same path. Choosing an entry in the dialog or through SetSelect starts a
 * call, reports Success and closes the dialog. The scan and searches lock the same instance around
 * the shared map.
 */
package com.drameria.bdanalysis;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tortanix.iflytek.NumberTool;
import com.tortanix.pinyin.Cn2Spell;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("HandlerLeak")
public class AnalysisPhone {

 	  public static final String NAME="telephone";
 	public interface AnalysisPhoneListener {
		void MyPhone(ArrayList<PhoneBean> myphone);
		void Success();
		void onCancel();
		void upPhone(JSONArray myJSONArray);
	}
 	 private PhoneDialog mPhoneDialog;
	/**
	 * In-memory copy of the index that searches read; the constructor loads it from preferences
	 * and each finished scan replaces it.
	 */
	private Map<String, ArrayList<PhoneBean>> map=new HashMap<String, ArrayList<PhoneBean>>();
 	 /**
 	  * Set while a contact scan thread runs, so GetPhoneNum starts at most one scan at a time.
 	  */
 	 private Boolean isrun=false;
 	 private MyPreference mMyPreference;
 	 private AnalysisPhoneListener mAnalysisPhoneListener;
 	 /**
 	  * Result list of the latest search or call_Phone; SetSelect indexes into it and han reports
 	  * it.
 	  */
 	 private ArrayList<PhoneBean> myphone=new ArrayList<PhoneBean>();
 	 private Context mContext ;
 	 Gson gson = new Gson();
 	/**
 	 * Returns an empty map when nothing is stored or the stored JSON has no data, so callers never
 	 * get null.
 	 */
 	private Map<String, ArrayList<PhoneBean>> getMap(){
 		Map<String, ArrayList<PhoneBean>> myMap=new HashMap<String, ArrayList<PhoneBean>>();
 		if(mMyPreference==null){
 			mMyPreference=new MyPreference(mContext);
 		}
 		if (!TextUtils.isEmpty(mMyPreference.getPHONE_NUMBER())) {
 			DataFromNetWork myData = gson.fromJson(mMyPreference.getPHONE_NUMBER(), DataFromNetWork.class);
	        	myMap=myData.data;
	        }
 		if(myMap==null){
 			myMap=new HashMap<String, ArrayList<PhoneBean>>();
 		}
 		return myMap;
 	}
 	private void SetMap(Map<String, ArrayList<PhoneBean>> myMap){
 		if(mMyPreference==null){
 			mMyPreference=new MyPreference(mContext);
 		}
	        // Wraps the map under a data key, the shape getMap reads back through DataFromNetWork.
	        String json="{\"data\":"+gson.toJson(myMap).toString()+"}";
	        mMyPreference.setPHONE_NUMBER(json);
 	}
	public void cancel(){
		mPhoneDialog.cancel();
	}
 	public AnalysisPhone(Context myContext,AnalysisPhoneListener mListener) {
 		mContext=myContext;
 		mAnalysisPhoneListener=mListener;
 		 
 		// The stored index is loaded before the scan starts so searches work at once with the
 		// previous scan's numbers.
 		map=getMap();
 		mPhoneDialog=new PhoneDialog (myContext,new PhoneDialog.PhoneDialogListener(){

			@Override
			public void onItemClick(PhoneBean mPhoneBean) {
 				try{
 		 			Logger.info("abc", "phone="+mPhoneBean.getNumber());
 		 			Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+ mPhoneBean.getNumber()));
 					     mContext.startActivity(intent);
 				 
 				} catch (Exception e) {
 				}
 				// Success and closing the dialog happen even if starting the call threw, since the
 				// exception is swallowed.
 				mListener.Success();
				cancel();
			}
			
		});
		mPhoneDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onCancel();
			}
		});
 		 GetPhoneNum();
	}
  	/**
  	 * An index outside myphone throws inside the try and is swallowed; Success and cancel still
  	 * run.
  	 */
  	public void SetSelect(int select){
		try{
   			Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+ myphone.get(select).getNumber()));
		      mContext.startActivity(intent);
		} catch (Exception e) {
		}
		mAnalysisPhoneListener.Success();
 		cancel();
   	}
 	public void call_Phone(String number){
 		Message mes=new Message();
 		Bundle bun=new Bundle();
 		ArrayList<PhoneBean> mylist=new ArrayList<PhoneBean>();
 		// The fixed name labels a number that was given directly rather than found in contacts.
 		PhoneBean mPhoneBean=new PhoneBean("","","");
 		mPhoneBean.setName("电话号码");
 		mPhoneBean.setNumber(number);
 		mylist.add(mPhoneBean);
 		myphone=mylist;
 		mes.setData(bun);
 		// The message carries nothing; it only tells han to report myphone, which was set just
 		// before.
 		han.sendMessage(mes);
 	}
 	public void Search_Phone(final String name){
 		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String pinyin=getPinYin(name);
				Message mes=new Message();
				Bundle bun=new Bundle();

				ArrayList<PhoneBean> MyList=new ArrayList<PhoneBean>();
				// The contact scan changes and replaces map on its own thread.
				synchronized (AnalysisPhone.this) {
					for(String key:map.keySet()){
						// Substring match on pinyin keys: a query whose pinyin is zhang matches
						// both zhangsan and xiaozhang, and their lists are joined.
						if(key.contains(pinyin)){
							MyList.addAll(map.get(getPinYin(key)));
						}
					}
				}
				myphone=MyList;
				mes.setData(bun);
				han.sendMessage(mes);
			}
		}).start();
 	}
	public void GetPhoneNum(){

  		if(!isrun){
	 		isrun=true;
	 		new Thread(new Runnable() {
				
				@Override
				public void run() {
		 		    try{
		 			getAllContact();
		 		    }catch(Throwable e){
		 		    	e.printStackTrace();
		 		    	Log.i("=========list=====","获取失败");
		 		    }
		 		    // Cleared after success or failure, since every Throwable is caught, so a
		 		    // later call can rescan.
		 		    isrun=false;
				}
			}).start();
  		}
  	}
 /**
  * 读取联系人列表并按姓名拼音保存电话号码
  * @throws Throwable
  */
 private void getAllContact() throws Throwable{
     /**获取全部联系人 */
     Uri uri = ContactsContract.Contacts.CONTENT_URI;
     ContentResolver contentResolver = mContext.getContentResolver();
     Cursor cursor = contentResolver.query(uri, null, null, null, null);
     Map<String, ArrayList<PhoneBean>>myMap=new HashMap<String, ArrayList<PhoneBean>>();

     try {
     while (cursor.moveToNext()) {
     	 StringBuilder sb=new StringBuilder();
         String contactId = cursor.getString(cursor.getColumnIndex("_id"));
         String name = cursor.getString(cursor.getColumnIndex("display_name"));
         sb.append("contactId="+contactId+",Name="+name);
         /**
          *根据contactId查询电话号码
          */
         Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = " + contactId , null,null );
         ArrayList<PhoneBean> list_phone=new ArrayList<PhoneBean>();
      	 ArrayList<PhoneBean> saved_list=new ArrayList<PhoneBean>();

         try {
         while (phones.moveToNext()) {
             //電話號碼
             String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
             // Dashes and spaces are stripped so the same number written differently compares
             // equal below.
             phoneNumber=phoneNumber.replace("-", "");
             phoneNumber=phoneNumber.replace(" ", "");
             sb.append(",Phone="+phoneNumber);
            Boolean hasPhone=false;
            // Skips numbers already listed for this contact.
            for(int i=0;i<list_phone.size();i++){
            	if(list_phone.get(i).getNumber().equals(phoneNumber)){
            		hasPhone=true;
            	}
            }
            if(hasPhone==false){
	       	 PhoneBean mPhoneBean=new PhoneBean("","","");
	     		mPhoneBean.setName(name);
	   		mPhoneBean.setNumber(phoneNumber);
	   		list_phone.add(mPhoneBean);
            }
  			
         }

     	// Contacts whose names share a pinyin key end up in one list: numbers A,B then B,C are
     	// stored as A,B,C.
     	if(myMap.get(getPinYin(name))!=null){
                saved_list=myMap.get(getPinYin(name));
                // Drop numbers already stored under the same pinyin
         		for(int i=0;i<list_phone.size();i++){
         			for(PhoneBean bean:saved_list){
         	        	try{
            			if(bean.getNumber().equals(list_phone.get(i).getNumber())){
             				// After removing index i the next number shifts into i, so i is
             				// stepped back and the inner loop is left because the element it was
             				// comparing is gone.
             				list_phone.remove(i);
             				i--;
             				break;
            			}
         				}catch(Exception e){}
         			}
         		}
        		// saved_list may already be in the live map, which a search reads on its own thread.
        		synchronized (this) {
        		saved_list.addAll(list_phone);
        		myMap.put(getPinYin(name),saved_list);
           		// A key absent from the live map gains the merged list now, so searches can find
           		// it before the scan ends.
           		if(!map.containsKey(getPinYin(name))){
           			map.put(getPinYin(name), saved_list);
         		}
        		}

     		
     	}else{
      		// A first contact for a key goes only into myMap; the live map sees it once the scan
      		// is saved and reloaded.
      		myMap.put(getPinYin(name), list_phone);

 
     	}

     	
         } finally {
         phones.close();
         }
     }
	// Saving and then reloading makes the live map exactly what was stored, dropping keys whose
	// contacts no longer exist.
	SetMap(myMap);
	synchronized (this) {
	map=getMap();
	}

     } finally {
     cursor.close();
     }
     

 }
  	public String getPinYin(String name){
 		
 		return Cn2Spell.getPinYin(name);
 	}

  	/**
  	 * Builds a summary with a count, then numbered name-and-number entries separated by
  	 * semicolons, using the raw number strings.
  	 */
  	public String GetPhoneNum(ArrayList<PhoneBean> myphone){
  	     String text="";
  		text+="搜索到"+myphone.size()+"个结果.";
  	            for(int i=0;i<myphone.size();i++){
  	            	PhoneBean data=myphone.get(i);
  	            	text+="第"+(i+1)+"个:"+data.getName()+data.getNumber();
  	            	text+=";";
  	            }
   	    return text;
  	}
  	/**
  	 * Same layout as GetPhoneNum(ArrayList), but each number passes through NumberTool.toString
  	 * and the count ends with a full-width stop.
  	 */
  	public String GetPhoneText(ArrayList<PhoneBean> myphone){
  	     String text="";
  		text+="搜索到"+myphone.size()+"个结果。";
  	            for(int i=0;i<myphone.size();i++){
  	            	PhoneBean data=myphone.get(i);
  	            	text+="第"+(i+1)+"个:"+data.getName()+NumberTool.toString(data.getNumber());
  	            	text+=";";
  	            }
   	    return text;
  	}
    Handler han = new Handler(){
        @Override
        public void handleMessage(Message msg) {
               // Runs on the Looper of the thread that built this object; the dialog is shown only
               // when there is at least one match.
               mAnalysisPhoneListener .MyPhone(myphone);
               Logger.info("abc", "han size="+myphone.size() );
               if(myphone.size()>0){
            	   mPhoneDialog.Show(myphone);
               }

      }
    };	
   Handler han_up = new Handler() {
       @Override
       public void handleMessage(Message msg) {

           try {
          		// Expects msg.obj to be a JSONArray; any other object throws and the exception is
          		// only printed.
          		JSONArray myJSONArray=(JSONArray) msg.obj;

           	mAnalysisPhoneListener.upPhone(myJSONArray);
   
           } catch (Exception e) {
   			e.printStackTrace();
   		}

       }
   };
}

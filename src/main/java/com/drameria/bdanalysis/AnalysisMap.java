/*
 * Looks up address suggestions with Baidu's suggestion search, turns them into a spoken-style
 * summary and a pick list, and starts driving route planning to the chosen place. Search_address
 * arms a 5-second timeout message and sends the request. onGetSuggestionResult acts only while
 * that message is still pending: it filters the suggestions into mlist, reports through
 * AnalysisMapListener.Result and shows MapDialog. A pick from the dialog or SetSelect routes from
 * the location given to Setlocation, so that must be set first or the pick is reported as an
 * error.
 */
package com.drameria.bdanalysis;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.tortanix.bdmap_tool.Navi_tool;
import com.tortanix.tool.Logger;

import java.util.ArrayList;
import java.util.List;

public class AnalysisMap implements OnGetSuggestionResultListener {
	public Context mContext;
	public static final String TAG = "Analysis";
	public MapDialog mMapDialog;
	public static final String NAME = "map";
	/**
	 * Holds the filtered suggestions from the last successful result; SetSelect and getList read
	 * it, and each new result replaces it.
	 */
	public List<SuggestionResult.SuggestionInfo> mlist=new ArrayList<SuggestionResult.SuggestionInfo>();
	public BDLocation location;
	private SuggestionSearch mSuggestionSearch = null;
 	/**
 	 * Result's first argument separates failures (true) from searches that ran, which may still
 	 * report zero results with empty text; Success is sent only when route planning starts.
 	 */
 	public interface AnalysisMapListener {
		void Result(Boolean isError,String Map_Text,int Map_Size);
		void onCancel();
		void Success();
	}
 	// Fires when no suggestion result arrived within the timeout
 	 Handler han_timeout = new Handler(){ 
         @Override 
         public void handleMessage(Message msg) { 
                 super.handleMessage(msg); 
                
                 mAnalysisMapListener.Result(true, "", 0);
         } 

	}; 
	
 	public List<SuggestionResult.SuggestionInfo> getList(){
 		return mlist;
 		
 	}
 	/**
 	 * select must be a valid index into mlist from the last result, since the lookup here is not
 	 * guarded.
 	 */
 	public void SetSelect(int select){
 		if(location!=null){
 			
    		startRoutePlanDriving(location,mlist.get(select));
 		}else{
    		mAnalysisMapListener.Result(true, "", 0);
    	}
 	}
 	/**
 	 * Expects a non-null location, because its city and coordinates are logged at once; its city
 	 * later scopes searches.
 	 */
 	public void Setlocation(BDLocation myLocation){
 		location=myLocation;
 		Logger.info("Analysis", "onReceiveLocation");
 		Logger.info("Analysis", location.getCity()+"");
 		Logger.info("Analysis", location.getLatitude()+"");
 		Logger.info("Analysis", location.getLongitude()+"");
 	}
	private Navi_tool mNavi_tool;
	public AnalysisMapListener mAnalysisMapListener;
	public AnalysisMap(Context mycontext,AnalysisMapListener listener){
		mAnalysisMapListener=listener;
		mNavi_tool=new Navi_tool(mycontext);
 		mContext=mycontext;
 		mSuggestionSearch=SuggestionSearch.newInstance();
 		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		mMapDialog=new MapDialog(mContext,new MapDialog.MapDialogListener(){

			@Override
			public void onItemClick(SuggestionResult.SuggestionInfo info) {
				if(location!=null){
	        		startRoutePlanDriving(location,info);
				}else{
	        		mAnalysisMapListener.Result(true, "", 0);
	        	}
			}
			
		});
		mMapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Logger.info(TAG, "onCancel");
				mAnalysisMapListener.onCancel(); 
			}
		});
	}
	public void cancel(){
		mMapDialog.cancel();
	}
	public void onDestroy(){
 		mSuggestionSearch.destroy();
	}
	public void Search_address(String address){
		Logger.info(TAG, address);
 		try{
 		// The timeout is armed before the request so the result callback finds the pending message
 		// and cancels it.
 		han_timeout.sendEmptyMessageDelayed(0,5000);
   		// Without a known location the search falls back to a fixed default city.
   		if(location==null){
   			mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
 	                .keyword(address)
 	                .city("深圳"));
   		}else{
   			mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
	                .keyword(address)
	                .city(location.getCity()));
   		}
 
		}catch(Exception e){
			// Reports the error only when the timeout has not already fired, so the listener hears
			// one failure per search.
			if(han_timeout.hasMessages(0)){
	    		han_timeout.removeMessages(0);
	    		mAnalysisMapListener.Result(true, "", 0);
    		}
			
		}
	}
	public void startRoutePlanDriving(BDLocation mlocation,SuggestionResult.SuggestionInfo info) {
		// Success is sent only when Navi_tool reports that planning started; a false return
		// reports nothing.
		if(mNavi_tool.startRoutePlanDriving(mlocation,info.pt, info.key)){
			mAnalysisMapListener.Success();
		}
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A result that arrives after the timeout fired finds no pending message and is dropped,
		// since the timeout already reported an error.
		if(han_timeout.hasMessages(0)){
			han_timeout.removeMessages(0);
	        if (res == null){
	        	mAnalysisMapListener.Result(true, "", 0);
	            return;
	        }else if(res.error==SearchResult.ERRORNO.RESULT_NOT_FOUND){
	 
	        	// No match is not an error: Result gets false, empty text and size 0, as for empty
	        	// or coordinate-less lists below.
	        	mAnalysisMapListener.Result(false, "", 0);
	      
	        }else if(res.error==SearchResult.ERRORNO.NO_ERROR){
	        	mlist = res.getAllSuggestions();
	        	if(mlist==null ){
	            	mAnalysisMapListener.Result(false, "", 0);
	        		return ;
	        	}
	        	List<SuggestionResult.SuggestionInfo> all_list=new ArrayList<SuggestionResult.SuggestionInfo>();
	        	int nSize=5;
	        	// Keep only suggestions with coordinates, at most 5 when there are more
	        	if(mlist.size()>5){
	        		 all_list=new ArrayList<SuggestionResult.SuggestionInfo>();
	        		all_list.addAll(mlist);
	        		mlist.clear();
	        		for(SuggestionResult.SuggestionInfo info:all_list){
	        			if(info.pt!=null){
	        				mlist.add(info);
	        			}
	        			
	        			if(mlist.size()>=5){
	        				
	        				break;
	        			}
 	        		}
	        	}else{
	        		all_list=new ArrayList<SuggestionResult.SuggestionInfo>();
	        		all_list.addAll(mlist);
	   	        	mlist.clear();
	   	        	for(int i=0;i<all_list.size();i++){
	   	        		if(all_list.get(i).pt!=null){
		   	        		mlist.add(all_list.get(i));
	   	        		}
	   	        	}
	        	}
 	        		
	        	if(mlist.size()==0){
	            	mAnalysisMapListener.Result(false, "", 0);
		        	return;
	        	}
	        	
	        	String summary="";
	        	summary+="搜索到"+mlist.size()+"个结果。";
	        	// nSize shrinks to the list size when fewer than 5 remain, so the loop never reads
	        	// past mlist.
	        	if(mlist.size()<5){
	        		nSize=mlist.size();
	        	}
	            for(int i=0;i<nSize;i++){
	            	SuggestionResult.SuggestionInfo data=mlist.get(i);
	            	summary+="第"+(i+1)+"个:"+data.key;
	            	summary+="。";
	            }
	            	// The listener gets the summary before the dialog shows the same list, so
	            	// later picks index the items just announced.
	            	mAnalysisMapListener.Result(false, summary, mlist.size());
	            	mMapDialog.Show(mlist);
	            	
	            	for(SuggestionResult.SuggestionInfo info:mlist){
	            		Logger.info(TAG, "city="+info.city);
	            		Logger.info(TAG, "district="+info.district);
	            		Logger.info(TAG, "key="+info.key);
	             	}

	        }else{
            	mAnalysisMapListener.Result(true, "", 0);
	        }
		}
 		
	}
 
 
}

/*
 * Forwards music requests to a KuwoManger built from the given context: SetIbtnMusic passes the
 * caller's callback on, and Search_Music logs the query and hands it to searchSong.
 */
package com.drameria.bdanalysis;

import android.content.Context;

import com.tortanix.music.kuwo.KuwoManger;
import com.tortanix.tool.Logger;

public class AnalysisMusic {
 	  public static final String NAME="music";
 

 	  private KuwoManger mKuwoManger;
 	  public AnalysisMusic(Context mContext) {
 		  mKuwoManger=new KuwoManger(mContext);
 	  }
 	public void SetIbtnMusic(KuwoManger.IBtnMusic mIBtnMusic){
 		mKuwoManger.SetIbtnMusic(mIBtnMusic);
 	}
 	public void Search_Music(String music){
 		
 		Logger.info("Analysis", music);
 		mKuwoManger.searchSong(music);
  	}
}

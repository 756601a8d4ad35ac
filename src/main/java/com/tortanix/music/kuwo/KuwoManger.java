/*
 * Builds search and stream-URL requests for an online music service, sends them asynchronously
 * through MyUrl, and routes each reply by its tag. A search reply is stored whole as a JSON string
 * in SharedPreferences, and IBtnMusic is then told whether it succeeded. getObject later turns
 * that stored reply's "abslist" array into Kuwojson items with Gson. A stream-URL reply is passed
 * unchanged to IBtnkuwo, so searchSong must have finished before getObject can return anything.
 */
package com.tortanix.music.kuwo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortanix.tool.Logger;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuwoManger implements UrlTool.IBtnUrl {
    private Context mContext;
    private MyUrl mMyUrl;
    /**
     * Sent as the key parameter on both request types.
     */
    private String key = "YOUR_KUWO_KEY";
    private IBtnkuwo mIBtnkuwo;
    private Gson gson;
    /**
     * Marks search requests in callbacks, and also names both the preferences file and the key the
     * last search reply is stored under.
     */
    public final static String Tag="kuwo";
    public final static String Tag_music="kuwo_music";
    private IBtnMusic mIBtnMusic;

    public KuwoManger(Context context) {
        this.mContext=context;
        gson = new Gson();
        mMyUrl=new MyUrl(context,this);
    }
    public void SetIbtn(IBtnkuwo mIBtnkuwo){
        this.mIBtnkuwo=mIBtnkuwo;
    }
    public void SetIbtnMusic(IBtnMusic mIBtnMusic){
        this.mIBtnMusic=mIBtnMusic;
    }
    /**
     * Asks for the first page (pn=1) of up to 20 results (rn=20) as JSON; the name is URL-encoded.
     * The reply comes back later through response() or error() with Tag; an exception thrown while
     * sending is only printed and gives no callback.
     */
    public  void searchSong(String sName){
        String sUrl="http://search.kuwo.cn/r.s?";
             sUrl+="all="+Uri.encode(sName);
             sUrl+="&pn=1&rn=20&ft=music&itemset=web_2017&client=kt&rformat=json&encoding=utf8";
             sUrl+="&key="+key;
        try {
            mMyUrl.getAsyn(sUrl,Tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * songId is appended without encoding. The reply arrives in response() under Tag_music and is
     * forwarded as the playback URL.
     */
    public void getSongUrl(String songId){
        String sUrl="http://antiserver.kuwo.cn/anti.s?type=convert_url&format=aac&response=url";
         sUrl+="&rid="+songId;
         sUrl+="&key="+key;
        try {
            mMyUrl.getAsyn(sUrl,Tag_music);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier stored search; commit() writes synchronously before returning.
     */
    public void saveObject(String strObject) {
        SharedPreferences sp = mContext.getSharedPreferences(Tag, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(Tag, strObject);
        edit.commit();
    }
    /**
     * Returns an empty list when nothing is stored or the stored string is empty. If parsing fails
     * partway, the items read so far are returned. Gson maps each array element's keys onto
     * Kuwojson's fields of the same names.
     */
    public ArrayList<Kuwojson> getObject() {
        ArrayList<Kuwojson> mlist=new ArrayList<Kuwojson>();
        SharedPreferences sp = mContext.getSharedPreferences(Tag, Context.MODE_PRIVATE);
        String sdata = sp.getString(Tag, null);
        Logger.info("abc","sdata="+sdata);
        if (!TextUtils.isEmpty(sdata)){
            try {
                JSONObject jsonObject=new JSONObject(sdata);
                JSONArray jsonArry=jsonObject.getJSONArray("abslist");
                 for (int i=0;i<jsonArry.length();i++){
                     Kuwojson mKuwojson=gson.fromJson(jsonArry.getString(i),Kuwojson.class);
                     mlist.add(mKuwojson);
                 }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mlist;
    }

    @Override
    public void error(int code, String tag) {
          // Only a failed search is reported, as response(false); a failed stream-URL request
          // reaches no listener.
          switch (tag){
              case Tag:
                  if (mIBtnMusic!=null){
                      mIBtnMusic.response(false);
                  }
                  break;
              case Tag_music:

                  break;

          }
    }
    @Override
    public void response(HashMap<String, Object> result) {
        // The result map carries the request tag under "Tag" and the reply body under "response".
        String tag= (String) result.get("Tag");
          switch (tag){
              case Tag:
                  String response= (String) result.get("response");
                  // Saved before the listener is told, so a listener that calls getObject sees the
                  // new results.
                  saveObject(response);
                  if (mIBtnMusic!=null){
                      mIBtnMusic.response(true);
                  }
                  Logger.info("abc","response="+response);
                  break;

              case Tag_music:
                  String response_music= (String) result.get("response");
                  Logger.info("abc","response_music="+response_music);
                  if (mIBtnkuwo!=null){
                     mIBtnkuwo.KuWo_Music(response_music);
                  }
                  break;
          }
    }

    public interface IBtnMusic{
        void response(Boolean isScueess);
    }
    public interface IBtnkuwo{
        void KuWo_Music(String url);
    }
}

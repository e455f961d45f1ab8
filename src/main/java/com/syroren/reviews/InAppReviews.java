/*
 * Connects the Google Play in-app review flow to a Lua script through one lazily created instance
 * that holds the ReviewManager, the last loaded ReviewInfo and one retained Lua callback handle.
 * Lua registers a callback, calls pubLoadReviewInfo to fetch review info, then calls
 * pubLaunchReviewFlow to show the review. Each step reports events to the callback as JSON text. A
 * launch needs a fresh load first, because launching clears the stored info.
 */
package com.syroren.reviews;

import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.syroren.application.HummerApplication;
import com.syroren.common.HummerLog;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppReviews {
    private static final String REVIEW_LOAD_FAILED="REVIEW_LOAD_FAILED";
    private static final String REVIEW_LOAD_SUCCESS="REVIEW_LOAD_SUCCESS";
    private static final String REVIEW_LOAD_COMPLETE="REVIEW_LOAD_COMPLETE";

    private static final String REVIEW_LAUNCH_FAILED="REVIEW_LAUNCH_FAILED";
    private static final String REVIEW_LAUNCH_SUCCESS="REVIEW_LAUNCH_SUCCESS";
    private static final String REVIEW_LAUNCH_COMPLETE="REVIEW_LAUNCH_COMPLETE";

    private String Tag="Reviews";
    private static InAppReviews _instance;
    /**
     * Retained Lua function handle; zero or below means none is registered, and callLua then drops
     * events.
     */
    private int m_luaCallback;
    private ReviewManager m_manager;
    private ReviewInfo m_info;
    private InAppReviews(){
        m_manager=ReviewManagerFactory.create(HummerApplication.getContext());
    }
    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static InAppReviews getInstance(){
        if(_instance==null){
            _instance=new InAppReviews();
        }
        return _instance;
    }

    public void pubLoadReviewInfo(){
        // Below API 21 the load reports failure without asking the manager.
        if(Build.VERSION.SDK_INT<21){
            callLua(REVIEW_LOAD_FAILED);
            return;
        }
        Task<ReviewInfo> request = m_manager.requestReviewFlow();
        // The complete listener stores the result (null when the task failed) and sends COMPLETE,
        // while the success or failure listener sends its own event, so Lua can receive two events
        // for one load.
        request.addOnCompleteListener(task -> {
            if(task.isSuccessful()){

                m_info=task.getResult();
            }else {
                m_info=null;
            }
            callLua(REVIEW_LOAD_COMPLETE);
        }).addOnFailureListener(new OnFailureListener(){
            @Override
            public void onFailure(Exception e) {
                HummerLog.e(Tag,e.toString());
                callLua(REVIEW_LOAD_FAILED);
            }
        }).addOnSuccessListener(new OnSuccessListener<ReviewInfo>() {
            @Override
            public void onSuccess(ReviewInfo reviewInfo) {
                callLua(REVIEW_LOAD_SUCCESS);
            }
        });

    }

    public void pubLaunchReviewFlow(){
        // Fails when nothing was loaded, the load failed, or a previous launch already cleared the
        // info.
        if(m_info==null||Build.VERSION.SDK_INT<21){
            callLua(REVIEW_LAUNCH_FAILED);
            return;
        }
        Task<Void> flow = m_manager.launchReviewFlow(Cocos2dxHelper.getActivity(), m_info);
        // COMPLETE is sent whatever the outcome, alongside SUCCESS or FAILED.
        flow.addOnCompleteListener((Task<Void> task) ->{
               callLua(REVIEW_LAUNCH_COMPLETE);
        }).addOnFailureListener(new OnFailureListener(){
            @Override
            public void onFailure(Exception e) {
                HummerLog.e(Tag,e.toString());
                callLua(REVIEW_LAUNCH_FAILED);
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callLua(REVIEW_LAUNCH_SUCCESS);
            }
        });
        // Review info is single-use; a new one must be loaded before the next launch
        m_info=null;
    }

    public void releaseLuaFunction(){
        if (m_luaCallback<=0){
            return ;
        }
        Cocos2dxLuaJavaBridge.releaseLuaFunction(m_luaCallback);
        // Reset to zero so a repeated call does not release the same handle twice.
        m_luaCallback = 0;
    }
    public void registerLuaCallback(int luaCallback){
        // The previous function is released before the new one is retained, so only one handle is
        // held at a time.
        releaseLuaFunction();
        m_luaCallback = luaCallback;
        Cocos2dxLuaJavaBridge.retainLuaFunction(m_luaCallback);
    }

    private void callLua(String event){
        if (m_luaCallback<=0) return;
        // For REVIEW_LOAD_SUCCESS the string sent to Lua is {"event":"REVIEW_LOAD_SUCCESS"}.
        final JSONObject param = new JSONObject();
        try{
            param.put("event",event);
        }catch (JSONException e ){
            e.printStackTrace();
        }
        AppActivity.callLuaFunction(m_luaCallback,param.toString());
    }



}

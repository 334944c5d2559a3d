/*
 * Runs a video call through the TRTC SDK and ends it by sending a hang-up message over IM.
 * onCreate reads the room and user, then either sets up the views and enters the room at once or
 * waits for the permission result to do so. Remote camera events from the listener fill
 * mRemoteUidList and bind the first remote user to the single remote view; when that list empties,
 * the call ends. Buttons toggle the mic, the audio route, the camera, and which view shows local
 * or remote video. exitRoom releases the shared SDK instance on destroy or on a failed room entry.
 */
package com.priderio.shequpro.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.priderio.baselibrary.bean.PhoneMsgBean;
import com.priderio.baselibrary.widgets.view.RoundRectLayout;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.utils.AppSetting;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RTCActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RTCActivity";
    /**
     * Matched in onRequestPermissionsResult; results with any other code go only to super.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;

    private Chronometer ch_phone_time;
    private TextView mTitleText;
    private ImageView mBackButton;

    private TXCloudVideoView mLocalPreviewView;
    private LinearLayout mVideoMutedTipsView;
    private ImageView iv_mic, iv_switch_camera, iv_hang_up, iv_voice_img;
    private FrameLayout fl_chang_video;
    /**
     * Holds a single view, added in initView, so only the first entry of mRemoteUidList is ever
     * rendered; view index i pairs with uid index i.
     */
    private List<TXCloudVideoView> mRemoteViewList;

    /**
     * Non-null only between enterRoom and exitRoom; onClick and exitRoom treat null as no live
     * room.
     */
    private TRTCCloud mTRTCCloud;  // 腾讯云 trtc sdk 实例化对象

    private boolean mIsFrontCamera = true; // 是否使用前置摄像头
    /**
     * Counts granted results within one permission callback and is reset to 0 afterwards, so a
     * later request starts from zero.
     */
    private int mGrantedCount = 0;
    private int mUserCount = 0;
    private int mLogLevel = 0;

    private String mRoomId;
    private String room_name;
    private String mUserId ;
    /**
     * Ids of remote users whose camera is on, in arrival order; it holds no duplicates because
     * onUserVideoAvailable returns early for an id already present.
     */
    private List<String> mRemoteUidList;

    /**
     * True while muteAudio has stopped the local mic.
     */
    private boolean isAudioSelected = false;
    /**
     * True while audio goes to the earpiece; it starts false, so the first tap on iv_voice_img
     * switches to the earpiece.
     */
    private boolean isEarpiece = false;

    /**
     * True while local video is in mLocalPreviewView and the remote user is in the small view;
     * changeVideo flips it.
     */
    private boolean ChangVideoSelector = true;

    private RoundRectLayout rrl_trtc_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags exist from API 19, so the check keeps older devices from using them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_rtc);
        // handleIntent runs first so room_name, mRoomId and mUserId are set before initView and
        // enterRoom read them; if permissions are missing, both calls wait for
        // onRequestPermissionsResult.
        handleIntent();
        if (checkPermission()) {
            initView();
            enterRoom(); // 自动进入房间
        }
    }

    // 接受Activity传递过来的 信息
    private void handleIntent() {
        Intent intent = getIntent();
        // The user id comes from stored settings under TX_USER_ACCOUNT, not from the intent; room
        // name and id stay null when their extras are absent.
        mUserId = AppSetting.getString("TX_USER_ACCOUNT");
        if(intent!=null){
            if(intent.getStringExtra("user_name")!=null){
                room_name = intent.getStringExtra("user_name");
            }
            if(intent.getStringExtra("room_id")!=null){
                mRoomId = intent.getStringExtra("room_id");
            }
        }
        Log.e("rtcInfo",room_name+"//"+mRoomId+"//"+mUserId);
    }

    private void initView() {

        mTitleText = findViewById(R.id.trtc_tv_room_number);
        mBackButton = findViewById(R.id.trtc_ic_back);
        mLocalPreviewView = findViewById(R.id.trtc_tc_cloud_view_main);
        fl_chang_video = findViewById(R.id.fl_chang_video);
        iv_mic = findViewById(R.id.iv_mic);
        iv_voice_img = findViewById(R.id.iv_voice_img);
        iv_switch_camera = findViewById(R.id.iv_switch_camera);
        iv_hang_up = findViewById(R.id.iv_hang_up);
        mVideoMutedTipsView = findViewById(R.id.ll_trtc_mute_video_default);
        ch_phone_time = findViewById(R.id.ch_phone_time);
        rrl_trtc_all = findViewById(R.id.rrl_trtc_all);

        // Without a name, the title keeps the text from the layout.
        if (!TextUtils.isEmpty(room_name)) {
            mTitleText.setText(room_name);
        }


        mBackButton.setOnClickListener(this);
        fl_chang_video.setOnClickListener(this);
        iv_mic.setOnClickListener(this);
        iv_switch_camera.setOnClickListener(this);
        iv_hang_up.setOnClickListener(this);
        iv_voice_img.setOnClickListener(this);

        // The listener callbacks read these lists, so initView must run before enterRoom registers
        // the listener; both callers keep that order.
        mRemoteUidList = new ArrayList<>();
        mRemoteViewList = new ArrayList<>();
        mRemoteViewList.add(findViewById(R.id.trtc_tc_cloud_view_1));

        // Right after setBase, elapsed minus base is 0, so hour is 0 and the format becomes
        // "00:%s", which puts 00: in front of the chronometer's own time text. Counting starts
        // only when a remote video appears.
        ch_phone_time.setBase(SystemClock.elapsedRealtime());//计时器清零
        int hour = (int) ((SystemClock.elapsedRealtime() - ch_phone_time.getBase()) / 1000 / 60);
        ch_phone_time.setFormat("0" + String.valueOf(hour) + ":%s");

        rrl_trtc_all.setCornerRadius(18);
    }


    // 进入房间
    private void enterRoom() {
        // The shared instance is destroyed in exitRoom, so each entry gets a fresh one.
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudImplListener(this));
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = 0; // TRTC SDKAppID
        params.userId = mUserId;
        // mRoomId must be a decimal integer string; null or any other text makes parseInt throw
        // NumberFormatException before the room is entered.
        params.roomId = Integer.parseInt(mRoomId);
        params.userSig = AppSetting.getString("TX_USER_SIG");
        // The anchor role lets this user publish audio and video in the room; the signature comes
        // from stored settings under TX_USER_SIG.
        params.role = TRTCCloudDef.TRTCRoleAnchor;
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        mTRTCCloud.startLocalAudio();
        // 显示本地视频
        mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);

        // 美颜效果
        TXBeautyManager txBeautyManager = mTRTCCloud.getBeautyManager();
        txBeautyManager.setBeautyStyle(TXBeautyManager.TXBeautyStyleNature);
        txBeautyManager.setBeautyLevel(5);//美颜
        txBeautyManager.setWhitenessLevel(1);//美白

        //设置视频编码参数
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540; // 960*540
        encParam.videoFps = 15; //每秒 15 帧
        encParam.videoBitrate = 550; // 目标码率 550 kbps
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;  // 竖屏分辨率
        mTRTCCloud.setVideoEncoderParam(encParam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // exitRoom returns early through its null check when the room was never entered or was
        // already released.
        exitRoom();
    }

    private void exitRoom() {
        // 未进入房间或已退出时无需释放
        if (mTRTCCloud == null) {
            return;
        }
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.stopLocalPreview();
        mTRTCCloud.exitRoom(); // 退出房间
        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
        }
        // Clearing the field before the instance is destroyed makes later onClick calls skip every
        // SDK action except back and hang-up.
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
        ch_phone_time.stop();
    }

    // 申请存储、摄像头和麦克风权限
    private boolean checkPermission() {
        // Below API 23, permissions are granted at install time, so the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Only the missing permissions are requested; returning false tells the caller to
            // leave setup to the permission callback.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION_CODE) {
            return;
        }
        // Every requested permission must be granted. For example, if 3 are requested and 2
        // granted, 2 != 3, so a toast shows and neither initView nor enterRoom runs.
        for (int ret : grantResults) {
            if (ret == PackageManager.PERMISSION_GRANTED) mGrantedCount++;
        }
        if (mGrantedCount == permissions.length) {
            initView();
            enterRoom();
        } else {
            Toast.makeText(this, getString(R.string.rtc_permisson_error_tip), Toast.LENGTH_SHORT).show();
        }
        mGrantedCount = 0;
    }

    /**
     * SDK event listener registered in enterRoom. As an inner class it reaches the activity's
     * lists and views directly, while onError goes through the weak reference.
     */
    private class TRTCCloudImplListener extends TRTCCloudListener {
        private WeakReference<RTCActivity> mContext;

        public TRTCCloudImplListener(RTCActivity activity) {
            super();
            mContext = new WeakReference<RTCActivity>(activity);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            //available 对方是否开启摄像头
            Log.d(TAG, "onUserVideoAvailable userId " + userId + ", mUserCount " + mUserCount  + ",available " + available);
            int index = mRemoteUidList.indexOf(userId);

            if (available) {
                // A repeated "available" event for a user already tracked is ignored, so that
                // user's view is not started again.
                if (index != -1) {
                    return;
                }
                mRemoteUidList.add(userId);
                refreshRemoteVideoViews();
            } else { // 关闭相机
                if (index == -1) {
                    Log.e(TAG,"如果mRemoteUidList没有，说明已关闭画面");
                    return;
                }
                if (!TextUtils.isEmpty(userId)) {
                    mTRTCCloud.stopRemoteView(userId);
                }
                // 关闭一端 另一端也退出
                mRemoteUidList.remove(index);
                refreshRemoteVideoViews();
                // When no remote user has video left, back() sends the hang-up message and closes
                // the screen.
                if(mRemoteUidList.size() == 0){
                    RTCActivity.this.back();
                }
            }
        }

        /**
         * Binds mRemoteUidList[i] to mRemoteViewList[i]. With one view the loop runs once: if a
         * user is tracked, it shows the small window, renders into it and starts the timer; if the
         * list is empty, it hides the window. Calling start on a running chronometer leaves its
         * base alone, so repeated refreshes do not reset the time.
         */
        private void refreshRemoteVideoViews() {
            for (int i = 0; i < mRemoteViewList.size(); i++) {
                if (i < mRemoteUidList.size()) {
                    String userId = mRemoteUidList.get(i);

                    fl_chang_video.setVisibility(View.VISIBLE);
                    mTRTCCloud.startRemoteView(userId, mRemoteViewList.get(i));
                    ch_phone_time.start();
                } else {
                    fl_chang_video.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            RTCActivity activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // Only a failed room entry releases the SDK; other errors just show the toast.
                if (errCode == TXLiteAVCode.ERR_ROOM_ENTER_FAIL) {
                    activity.exitRoom();
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // After a failed room entry the SDK is released; only back and hang-up still act.
        if (mTRTCCloud == null && view.getId() != R.id.trtc_ic_back && view.getId() != R.id.iv_hang_up) {
            return;
        }
        switch (view.getId()) {
            case R.id.trtc_ic_back:
                back();
                break;
            case R.id.iv_voice_img://音频输出模式切换：听筒 扬声器。
                setHandsFree();
                break;
            case R.id.fl_chang_video://点击切换主界面
                // Swapping needs a tracked remote user to trade views with.
                if (mRemoteUidList != null && mRemoteUidList.size() > 0 && mRemoteUidList.get(0) != null){
                    changeVideo();
                }
                break;
            case R.id.iv_mic://静音
                muteAudio();
                break;
            case R.id.iv_switch_camera://切换摄像头
                switchCamera();
                break;
            case R.id.iv_hang_up:
                back();
                break;
        }
    }

    /**
     * Swaps the renders: the local preview restarts on the other view, and the first remote user
     * is bound to the view it left. From the starting value true, local goes to the small view,
     * remote goes to the main view, and the flag becomes false.
     */
    private void changeVideo() {

        //startLocalPreview：开始渲染本地的视频画面。
        if (!ChangVideoSelector){
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
            mTRTCCloud.startRemoteView(mRemoteUidList.get(0), mRemoteViewList.get(0));
            ChangVideoSelector = true;
        }else {
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mRemoteViewList.get(0));
            mTRTCCloud.startRemoteView(mRemoteUidList.get(0), mLocalPreviewView);
            ChangVideoSelector = false;
        }

    }

    private void setHandsFree() {
        // isEarpiece false means the speaker is in use, so this branch routes audio to the
        // earpiece and shows the light icon on the translucent background.
        if (!isEarpiece){
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
            iv_voice_img.setBackgroundResource(R.drawable.alpha_circle_shape);
            iv_voice_img.setImageResource(R.mipmap.speak_open_icon);

            isEarpiece = true;
        }else {
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            iv_voice_img.setBackgroundResource(R.drawable.whilte_circle_shape);
            iv_voice_img.setImageResource(R.mipmap.speak_open_icon_black);

            isEarpiece = false;
        }
    }

    /**
     * Reached from the back button, the hang-up button, a back press and the end of remote video.
     * It marks the call as over, tags the bean held in Constants with "5", sends it as JSON to
     * that bean's user_id and finishes without waiting for the send result.
     */
    private void back() {
        Constants.IS_CALLING = false;
        PhoneMsgBean phoneMsgBean = Constants.PHONE_MSG_BEAN;
        // phoneMsgBean is the object held in Constants, not a copy, so later readers of
        // Constants.PHONE_MSG_BEAN see the new tag.
        phoneMsgBean.setTag("5");
        sendMsg(new Gson().toJson(phoneMsgBean).getBytes());
        finish();
    }

    private void muteAudio() {
        // isAudioSelected false means the mic is live, so this branch stops it and shows the dark
        // icon.
        if (!isAudioSelected){
            mTRTCCloud.stopLocalAudio();
            iv_mic.setBackgroundResource(R.drawable.whilte_circle_shape);
            iv_mic.setImageResource(R.mipmap.mic_img_icon_black);

            isAudioSelected = true;
        }else{
            mTRTCCloud.startLocalAudio();
            iv_mic.setBackgroundResource(R.drawable.alpha_circle_shape);
            iv_mic.setImageResource(R.mipmap.mic_img_icon);

            isAudioSelected = false;
        }
    }

    private void switchCamera() {
        mTRTCCloud.switchCamera();
    }

    /**
     * Sends a one-to-one custom IM message; both outcomes are only logged.
     */
    private void sendMsg(byte[] mobileCustomData){
        V2TIMManager.getInstance().sendC2CCustomMessage(mobileCustomData,   Constants.PHONE_MSG_BEAN.getUser_id(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Log.e(TAG,v2TIMMessage.getUserID()+"onSuccess"+v2TIMMessage.getMsgID());
            }

            @Override
            public void onError(int i, String s) {
                Log.e(TAG,"errCode:"+i+"//"+"errMsg:"+s);
            }

            @Override
            public void onProgress(int i) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and back() then sends the hang-up message as
        // well.
        super.onBackPressed();
        back();
    }
}

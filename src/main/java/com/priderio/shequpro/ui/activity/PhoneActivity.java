/*
 * Runs a full-screen incoming-call screen for the call described by the PhoneMsgBean passed as
 * phone_info. On start it clears the app's notifications and shows the caller's name, a round icon
 * and a blurred copy of the icon. It rings and vibrates at once, then every seven seconds through
 * a Timer that posts to a main-thread Handler, and it listens for instant messages. A custom
 * message with tag 1 from the caller closes the screen. Answering sends tag 4 and opens
 * RTCActivity with the room id, while hanging up or pressing back sends tag 2.
 */
package com.priderio.shequpro.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priderio.baselibrary.bean.PhoneMsgBean;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.message.PhoneMessage;
import com.priderio.shequpro.utils.ImageLoad;
import com.priderio.shequpro.utils.ToastUtils;
import com.priderio.shequpro.widget.BlurTransformation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.CircleImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneActivity extends Activity implements View.OnClickListener {
    private String TAG = "PhoneActivity";

    private CircleImageView civ_user_icon;
    private ImageView iv_phone_bg;
    private TextView tv_phone_name;
    private LinearLayout ll_hangup_phone,ll_answer_phone;
    /**
     * Call data from the start intent. Its user id identifies the caller, and its tag is changed
     * before each reply is sent.
     */
    private PhoneMsgBean phone_info;
    private Timer timer;
    private MediaPlayer player;
    private  V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener;
    /**
     * The Handler is created on the main thread while the activity is constructed, so
     * handleMessage runs there. The Timer thread sends it message 0, so ringing and vibration
     * start from the main thread.
     */
    private Handler phoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                phoneRing();
                phoneShock();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏代码
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(bindLayout());
        Bundle extras = getIntent().getExtras();
        initData(extras);
        initView();
        doBusiness();
    }

    public int bindLayout() {
        return R.layout.activity_phone;
    }

    public void onWidgetClick(View view) {
    }

    public void initData(Bundle bundle) {
        // Key "phone_info" is expected to hold a serialized PhoneMsgBean. When the key is absent,
        // phone_info stays null and the name and icons keep their layout defaults.
        phone_info = (PhoneMsgBean) bundle.getSerializable("phone_info");
    }

    public void initView() {
        civ_user_icon = findViewById(R.id.civ_user_icon);
        tv_phone_name = findViewById(R.id.tv_phone_name);
        ll_hangup_phone = findViewById(R.id.ll_hangup_phone);
        ll_answer_phone=findViewById(R.id.ll_answer_phone);
        iv_phone_bg = findViewById(R.id.iv_phone_bg);
    }

    public void doBusiness() {
        // Every notification this app has posted is cancelled when the call screen opens.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        initDefaultData();
        // The direct calls below ring and vibrate at once; the timer's first tick follows seven
        // seconds later.
        ringAndShock();
        phoneRing();
        phoneShock();
        setMsgListener();
        ll_hangup_phone.setOnClickListener(this);
        ll_answer_phone.setOnClickListener(this);
    }

    private void initDefaultData() {
        if (phone_info != null) {
            String name = phone_info.getUser_name();
            if (!TextUtils.isEmpty(name)) {
                tv_phone_name.setText(name);
            }
            String user_icon = phone_info.getUser_icon();
            if (!TextUtils.isEmpty(user_icon)) {
                // The icon is loaded twice: blurred into the background image, and plain into the
                // round avatar with R.mipmap.ic_launcher passed as its default image.
                Glide.with(this)
                        .load(user_icon)
                        .transform(new BlurTransformation(PhoneActivity.this))
                        .into(iv_phone_bg);
                ImageLoad.loadNormalImage(user_icon, civ_user_icon, R.mipmap.ic_launcher);
            }
        }
    }
    /**
     * Only custom-element messages are decoded: their bytes are read as UTF-8 and parsed as a
     * PhoneMsgBean. A message with tag 1 whose sender equals the caller's user id clears the
     * calling flag and closes the screen. Malformed JSON is printed and ignored.
     */
    private void setMsgListener() {
        v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                super.onRecvNewMessage(msg);
                if (msg != null) {
                    if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                        V2TIMCustomElem customElem = msg.getCustomElem();
                        byte[] data = customElem.getData();
                        String msg_data = null;
                        try {
                            msg_data = new String(data, "UTF-8");
                            Log.e("自定义电话", msg_data);
                            PhoneMsgBean msgBean = new Gson().fromJson(msg_data, PhoneMsgBean.class);
                            if (msgBean != null) {
                                if ("1".equals(msgBean.getTag())) {
                                    String sender = msg.getUserID();
                                    if (sender.equals(phone_info.getUser_id())) {
                                        Constants.IS_CALLING = false;
                                        finish();
                                    }

                                }
                            }
                        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The listener is kept in a field so that onDestroy can remove it again.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    private void ringAndShock() {
        timer = new Timer();
        // The task first runs after 7000 ms, then every 7000 ms until onDestroy cancels the timer.
        // A TimerTask runs on the Timer's own thread, so it posts to phoneHandler instead of
        // calling the ring methods directly.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                phoneHandler.sendMessage(message);
            }
        }, 7000, 7000);
    }

    private void phoneShock() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Each call vibrates once for 1000 ms.
        vibrator.vibrate(1000);
    }

    private void phoneRing() {
        // Each ring makes a new MediaPlayer and releases the last one; the newest player is
        // stopped and released in onDestroy.
        if (player != null) {
            player.release();
        }
        player = null;
        player = new MediaPlayer();
        AssetManager am = getResources().getAssets();
        try {
            // An asset descriptor can point into a larger file, so its start offset and length are
            // passed on to setDataSource. prepare runs synchronously. An IOException is printed
            // and that ring stays silent.
            AssetFileDescriptor afd = am.openFd("phone.wav");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks. Removing the listener keeps messages that
        // arrive later from reaching a closed screen.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            player.stop();
            player.release();
        }
        if (v2TIMAdvancedMsgListener != null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks a call as in progress; a successful hang-up or the caller's cancel clears the flag
        // on this screen, and answering leaves it set.
        Constants.IS_CALLING=true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_hangup_phone:
                hangUpPhone();
                break;
            case R.id.ll_answer_phone:
                // Tag 4 is sent to accept the call. Only after the send succeeds is phone_info
                // stored in Constants.PHONE_MSG_BEAN and RTCActivity opened with the caller's name
                // and room id. On failure the description is shown and the screen stays open.
                phone_info.setTag("4");
                PhoneMessage.sendMSG(phone_info, new PhoneMessage.OnSendPhoneMsgListener() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        Intent intent = new Intent(PhoneActivity.this, RTCActivity.class);
                        intent.putExtra("user_name",phone_info.getUser_name());
                        intent.putExtra("room_id", phone_info.getRoom_id());
                        Constants.PHONE_MSG_BEAN = phone_info;
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.showMessage(desc);
                    }
                });
                break;
        }
    }
    private void hangUpPhone(){
        // Tag "2" is sent to mean the call was rejected; if sending fails, the screen stays open
        // and the flag stays set, unless back has already closed it.
        phone_info.setTag("2");
        PhoneMessage.sendMSG(phone_info, new PhoneMessage.OnSendPhoneMsgListener() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                Constants.IS_CALLING=false;
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.showMessage(desc);
                if (isFinishing()) {
                    Constants.IS_CALLING = false;
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
       // super.onBackPressed starts closing the screen before the reject message is sent. A failed
       // send from back therefore still leaves the screen closed, and isFinishing lets the error
       // path clear the flag.
       hangUpPhone();
    }
}

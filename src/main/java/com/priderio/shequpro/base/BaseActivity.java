/*
 * Base class for the app's screens. onCreate runs the subclass hooks in a fixed order, and clicks
 * pass through a 200 ms repeat guard before reaching onWidgetClick. Permission results are passed
 * down the whole fragment tree. While a screen is resumed, it listens for IM messages and opens
 * PhoneActivity when a call signal arrives. It also offers navigation helpers, a title bar and a
 * status bar tinted by the stored identity, and a way to show the keyboard.
 */
package com.priderio.shequpro.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.priderio.baselibrary.bean.PhoneMsgBean;
import com.priderio.baselibrary.util.PhoneContent;
import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;
import com.priderio.shequpro.ui.activity.PhoneActivity;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Calls initData with the intent extras (never null), then sets the content view and calls
 * initView and doBusiness, like BaseFragment.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    protected View contentView;
    private long lastClick = 0;
    /**
     * While true and the screen is in front, an incoming call (custom message with tag
     * PhoneContent.PHONE_CALL) opens PhoneActivity. Screens before sign-in turn it off.
     */
    private boolean CHAT_SWITCH = true;

    /**
     * Added in onResume and removed in onPause, so only the screen in front reacts to a call.
     */
    private final V2TIMAdvancedMsgListener callListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Only custom messages can carry a call signal; while Constants.IS_CALLING is true,
            // every message is skipped.
            if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || Constants.IS_CALLING) {
                return;
            }
            try {
                // The payload is read as UTF-8 JSON. Data that is not valid JSON throws a Gson
                // runtime exception, which the catch below absorbs.
                PhoneMsgBean bean = new Gson().fromJson(new String(msg.getCustomElem().getData(),
                        StandardCharsets.UTF_8), PhoneMsgBean.class);
                if (bean != null && PhoneContent.PHONE_CALL.equals(bean.getTag())) {
                    Intent intent = new Intent(BaseActivity.this, PhoneActivity.class);
                    // Passed as Serializable, which PhoneMsgBean implements.
                    intent.putExtra("phone_info", bean);
                    startActivity(intent);
                }
            } catch (RuntimeException ignored) {
                // not a call message
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Subclasses always get a Bundle, which is empty when the intent has none.
        initData(extras != null ? extras : new Bundle());
        // initData runs before the layout is inflated, so fields it sets from the extras are ready
        // when bindLayout and initView run.
        contentView = getLayoutInflater().inflate(bindLayout(), null);
        setContentView(contentView);
        initView(savedInstanceState, contentView);
        doBusiness();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CHAT_SWITCH is read only here, so setCHAT_SWITCH must be called before onResume (e.g. in
        // initView) to affect this screen.
        if (CHAT_SWITCH) {
            V2TIMManager.getMessageManager().addAdvancedMsgListener(callListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(callListener);
    }

    public void setCHAT_SWITCH(boolean CHAT_SWITCH) {
        this.CHAT_SWITCH = CHAT_SWITCH;
    }

    // 判断是否重复点击
    private boolean isFastClick() {
        boolean flag = true;
        long currentClick = System.currentTimeMillis();
        // A click counts only when 200 ms have passed since the last accepted one. For clicks at
        // 1000, 1150 and 1210 ms, the second is dropped; lastClick stays 1000, so the third
        // passes.
        if ((currentClick - lastClick) >= 200) {
            flag = false;
            lastClick = currentClick;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (!isFastClick()) {
            onWidgetClick(v);
        }
    }

    /**
     * PermissionUtils asks through the activity, so the fragments (and their children) get the
     * result from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The super call comes first, then the result goes to every fragment.
        dispatchPermissions(getSupportFragmentManager().getFragments(), requestCode, permissions, grantResults);
    }

    private void dispatchPermissions(List<Fragment> fragments, int requestCode, String[] permissions, int[] grantResults) {
        // Walks depth first: each fragment gets the result, then its child fragments, at every
        // nesting level.
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            dispatchPermissions(fragment.getChildFragmentManager().getFragments(), requestCode, permissions, grantResults);
        }
    }

    protected void toClass(Context context, Class<? extends BaseActivity> cls) {
        toClass(context, cls, new Bundle());
    }

    protected void toClass(Context context, Class<? extends BaseActivity> cls, Bundle data) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    protected void toClass(Context context, Class<? extends BaseActivity> cls, Bundle data, int requestCode) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(data);
        // Uses this activity's startActivityForResult whatever context is passed, so the result
        // comes back here.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取指定ID的View
     */
    protected <T extends View> T fvbi(int id) {
        return findViewById(id);
    }

    /**
     * 标题栏：标题、返回键关闭页面、按身份着色
     */
    protected void initTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTopUI();
    }

    /**
     * 设置顶部UI的背景颜色（网格员绿色，医生蓝色）
     */
    public void setTopUI() {
        String identity = CommonData.getIdentity();
        int color;
        // With no identity, or one that matches neither sign, the bars are left unchanged.
        if (TextUtils.isEmpty(identity)) {
            return;
        } else if (CommonString.GridMemberSign.equals(identity)) {
            color = R.color.color_44C86C;
        } else if (CommonString.DoctorSign.equals(identity)) {
            color = R.color.color_7DC9E7;
        } else {
            return;
        }
        // color is a resource id, resolved with getColor in both places.
        setWindowStatusBarColor(color);
        View top = findViewById(R.id.top_status_bar_rl);
        // Layouts without this view only get the status bar tinted.
        if (top != null) {
            top.setBackgroundColor(getResources().getColor(color));
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color 颜色资源id
     */
    public void setWindowStatusBarColor(int color) {
        // Errors such as an unknown resource id are printed, not thrown.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出软键盘
     */
    protected void showInput(EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }
}

package com.priderio.shequpro.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.priderio.shequpro.R;
import com.priderio.shequpro.common.CommonData;
import com.priderio.shequpro.common.CommonString;

/**
 * Calls initData in onViewCreated, then initView and doBusiness in onActivityCreated. Subclasses
 * can rely on their arguments being read before the views are set up.
 */
public abstract class BaseFragment extends Fragment implements IBaseView {
    private static final String TAG = "BaseFragment";

    protected View contentView;
    private long lastClick = 0;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The instance is kept across configuration changes, so contentView may still belong to an
        // old parent; onDestroyView detaches it.
        this.setRetainInstance(true);
        // Inflated with no parent, so the parent's layout params are not applied; match-parent
        // params are set by hand instead.
        contentView = inflater.inflate(bindLayout(), null);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(param);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(getArguments());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(savedInstanceState, contentView);
        doBusiness();

        Log.d(TAG, "onActivityCreated: ");
    }

    // 判断是否重复点击
    private boolean isFastClick() {
        // A click counts only if at least 200 ms have passed since the last accepted click.
        // Example: clicks at 1000 and 1150 ms accept only the first; a click at 1200 ms is
        // accepted. Rejected clicks do not move lastClick.
        boolean flag = true;
        long currentClick = System.currentTimeMillis();
        //防止重复点击事件
        if ((currentClick - lastClick) >= 200) {
            flag = false;
            lastClick = currentClick;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        // Subclasses handle clicks in onWidgetClick, so the fast-click filter applies to every
        // view using this fragment as listener.
        if (!isFastClick()) {
            onWidgetClick(v);
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the view from its parent so the retained view can be attached again.
        if (contentView != null && contentView.getParent() != null) ((ViewGroup) contentView.getParent()).removeView(contentView);
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the fragment was hidden, under STATE_SAVE_IS_HIDDEN.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    protected void toClass(Context context, Class<? extends BaseActivity> cls) {
        toClass(context, cls, new Bundle());
    }

    protected void toClass(Context context, Class<? extends BaseActivity> cls, Bundle data) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    protected void toClass(Context context, Class<? extends BaseActivity> cls, Bundle data,
                           int requestCode) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(data);
        // The result goes to the host activity, not to this fragment's onActivityResult.
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * 获取指定ID的View
     *
     * @param id
     * @param <T>
     * @return
     */
    protected <T extends View> T fvbi(int id) {
        // Unchecked cast: a wrong type fails only where the result is used. getView() is null
        // before onCreateView and after onDestroyView.
        return (T) (getView().findViewById(id));
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */
    public void setWindowStatusBarColor(int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getActivity().getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Expects a color resource id, not a color value; any failure is only printed.
                window.setStatusBarColor(getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置顶部UI的背景颜色
     *
     * @param rl_top_ui_style 头部UI
     */
    public void setTopUI(RelativeLayout rl_top_ui_style) {
        String identity = CommonData.getIdentity();
        if (!TextUtils.isEmpty(identity)) {
            // Identities other than the two known ones leave the background unchanged.
            if (CommonString.GridMemberSign.equals(identity)) {
                rl_top_ui_style.setBackgroundColor(getActivity().getResources().getColor(R.color.color_44C86C));
            } else if (CommonString.DoctorSign.equals(identity)) {
                rl_top_ui_style.setBackgroundColor(getActivity().getResources().getColor(R.color.color_7DC9E7));
            }
        }
    }
}

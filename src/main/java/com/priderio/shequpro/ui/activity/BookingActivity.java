/*
 * Shows one booking passed in as the "bookingInfo" extra and lets staff mark it complete. handle
 * "0" means the booking is still open: the date row, the remarks and the finish button are
 * enabled. In that case a picker can change the time, and finish posts the id, handle "1", the
 * time and the remarks. After a successful post the screen returns BOOKING_REFRESH_CODE and
 * closes. Any other non-empty handle shows the booking read-only. sign_up_time is shared by the
 * loaded data, the picker callback and the finish request.
 */
package com.priderio.shequpro.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priderio.baselibrary.datepicker.CustomDatePicker;
import com.priderio.baselibrary.datepicker.DateFormatUtils;
import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.BookingBean;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;

import java.util.Calendar;

public class BookingActivity extends BaseActivity {
    private BookingBean bookingInfo;
    private CustomDatePicker mTimerPicker;
    private String sign_up_time, handle;
    /**
     * Set as the result only after a successful finish request.
     */
    private int BOOKING_REFRESH_CODE = 1101;
    private LinearLayout ll_set_booking_date;
    private TextView tv_booking_date, tv_handle_matter, tv_address, tv_phone, tv_applicant, tv_finish;
    private EditText et_remarks_info;
    private ImageView iv_booking_date_enter;

    @Override
    public int bindLayout() {
        return R.layout.activity_booking;
    }

    @Override
    public void initData(Bundle bundle) {
        // If the extra is missing, bookingInfo stays null and doBusiness stops after setting the
        // title.
        bookingInfo = (BookingBean) bundle.getSerializable("bookingInfo");
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        ll_set_booking_date = fvbi(R.id.ll_set_booking_date);
        tv_booking_date = fvbi(R.id.tv_booking_date);
        iv_booking_date_enter = fvbi(R.id.iv_booking_date_enter);
        tv_handle_matter = fvbi(R.id.tv_handle_matter);
        tv_address = fvbi(R.id.tv_address);
        tv_phone = fvbi(R.id.tv_phone);
        tv_applicant = fvbi(R.id.tv_applicant);
        et_remarks_info = fvbi(R.id.et_remarks_info);
        tv_finish = fvbi(R.id.tv_finish);

    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.booking));
        if (bookingInfo == null) {
            return;
        }
        // The date row gets its listener only when booking data exists, so mTimerPicker is built
        // before that row can be clicked.
        initUI();
        ll_set_booking_date.setOnClickListener(this);
        initTimerPicker();
    }

    private void initUI() {
        sign_up_time = bookingInfo.getSign_up_time();
        String options = bookingInfo.getOptions();
        String house_snapshot = bookingInfo.getHouse_snapshot();
        String real_name = bookingInfo.getReal_name();
        String tel = bookingInfo.getTel();
        handle = bookingInfo.getHandle();
        String content = bookingInfo.getContent();
        // Remarks are always written, as an empty string when there is no content. The other
        // fields are written only when their value is non-empty; otherwise they keep the layout's
        // text.
        if (!TextUtils.isEmpty(content)) {
            et_remarks_info.setText(content);
        } else {
            et_remarks_info.setText("");
        }
        if (!TextUtils.isEmpty(sign_up_time)) {
            tv_booking_date.setText(sign_up_time);
        }
        if (!TextUtils.isEmpty(options)) {
            tv_handle_matter.setText(options);
        }
        if (!TextUtils.isEmpty(house_snapshot)) {
            tv_address.setText(house_snapshot);
        }
        if (!TextUtils.isEmpty(real_name)) {
            tv_applicant.setText(real_name);
        }
        if (!TextUtils.isEmpty(tel)) {
            tv_phone.setText(tel);
        }
        // When handle is empty nothing below runs, so the finish button gets no click listener and
        // keeps its layout state.
        if (!TextUtils.isEmpty(handle)) {
            // Example: "0" gives an enabled date row with its arrow, a green button labelled
            // processing_completed and editable remarks with a hint. "1" gives a gray processed
            // button, a hidden arrow and read-only remarks with no hint.
            boolean state = handle.equals("0");
            ll_set_booking_date.setEnabled(state);
            iv_booking_date_enter.setVisibility(state ? View.VISIBLE : View.GONE);
            tv_finish.setBackgroundResource(state ? R.drawable.bt_green_gradients_shape : R.drawable.gray_bt_shape);
            tv_finish.setText(state ? getResources().getString(R.string.processing_completed) : getResources().getString(R.string.processed));
            tv_finish.setEnabled(state);
            // The listener is attached in both cases, and onWidgetClick checks handle again before
            // doing anything.
            tv_finish.setOnClickListener(this);
            et_remarks_info.setEnabled(state);
            et_remarks_info.setHint(state ? getResources().getString(R.string.remarks_hint) : "");
        }

    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.ll_set_booking_date:
                // Passes the current sign_up_time so the picker opens at the booking's time, or at
                // the last time picked.
                mTimerPicker.show(sign_up_time);
                break;
            case R.id.tv_finish:
                // Only an open booking is submitted.
                if (!handle.equals("0")) {
                    return;
                }
                String id = bookingInfo.getId();
                // Both an id and a time are required; without either the tap does nothing.
                if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sign_up_time)) {
                    return;
                }
                // Posts handle "1" with the possibly changed time and the remarks as currently
                // typed.
                new XRetrofitUtils.Builder()
                        .setUrl("https://service.example/api/wgyMicroCloudSignUpAct")
                        .setParams("id", id)
                        .setParams("handle", "1")
                        .setParams("sign_up_time", sign_up_time)
                        .setParams("content", et_remarks_info.getText().toString())
                        .build().AsynPost(new XRetrofitUtils.OnResultListener() {
                    @Override
                    public void onSuccess(String data) {
                        // The failure callbacks are empty, so on error the screen stays open with
                        // no message.
                        setResult(BOOKING_REFRESH_CODE);
                        finish();
                    }

                    @Override
                    public void onNoData(String msg) {
                    }

                    @Override
                    public void onNetWorkError() {
                    }

                    @Override
                    public void onServerError() {
                    }
                });
                break;
        }
    }

    private void initTimerPicker() {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        // Example: in year Y the picker allows times from Y-01-01 00:00 up to (Y+30)-12-31 23:59.
        String beginTime = year + "-01-01 00:00";
        mTimerPicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The formatted string replaces sign_up_time, so the finish request sends the
                // picked time.
                sign_up_time = DateFormatUtils.long2Str(timestamp, true);
                tv_booking_date.setText(sign_up_time);
            }
        }, beginTime, (year + 30) + "-12-31 23:59");
        mTimerPicker.setCancelable(true);
        mTimerPicker.setCanShowPreciseTime(true);
        mTimerPicker.setScrollLoop(true);
        mTimerPicker.setCanShowAnim(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker is never built when bookingInfo is null.
        if (mTimerPicker != null) {
            mTimerPicker.onDestroy();
        }
    }

}

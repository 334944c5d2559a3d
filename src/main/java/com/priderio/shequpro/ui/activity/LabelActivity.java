/*
 * Edits the user labels of one house, passed in as a MailDetailBean under "info". The house's
 * current labels appear as removable chips in flowLayout, with a text input kept as the last
 * child. The user's full label history, read from AppSetting "user_label", fills a selectable
 * TagFlowLayout whose selection mirrors the chips. The labels and labelStates lists run in
 * parallel by index and must be added to and removed from together. Pressing the confirm button
 * posts the chip texts as label2, saves any new ones into the stored history on success, and
 * closes the screen.
 */
package com.priderio.shequpro.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priderio.shequpro.R;
import com.priderio.shequpro.base.BaseActivity;
import com.priderio.shequpro.bean.MailDetailBean;
import com.priderio.shequpro.common.CommonBaseUrl;
import com.priderio.shequpro.retrofithttp.XRetrofitUtils;
import com.priderio.shequpro.utils.AppSetting;
import com.priderio.shequpro.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签设置
 */

public class LabelActivity extends BaseActivity {

    /**
     * Holds one TextView chip per current label, followed by the input EditText; tapping its empty
     * area commits whatever is typed.
     */
    private FlowLayout flowLayout;
    private EditText editText;
    private TagFlowLayout allFlowLayout;
    /**
     * Shared by every chip and the input, and created here because doBusiness builds chips that
     * need it.
     */
    private LinearLayout.LayoutParams params;
    private String sp_user_label;
    private List<String> label_list = new ArrayList<>();//传过来的这个房屋的 用户标签

    private List<String> all_label_List = new ArrayList<>();//sp里的 该用户的所有标签
    private MailDetailBean info;
    private TextView tv_right_second;
    final List<TextView> labels = new ArrayList<>();//所有的 加号前面的那个集合 如果在点击的时候 如果notifyChanged 点击之后 若当前标签删除 则删除当前标签所在的位置
    /**
     * Parallel to labels: true means that chip is in delete mode and shows a trailing "×", so a
     * second tap on it removes it.
     */
    final List<Boolean> labelStates = new ArrayList<>();
    /**
     * Selected positions in the all-labels TagFlowLayout, refreshed by the OnSelectListener and
     * pushed back to the adapter by delByText.
     */
    final Set<Integer> set = new HashSet<>();
    /**
     * Assigned in initAllLeblLayout, which doBusiness calls after the default chips exist; chip
     * click handlers and delByText call it, so they depend on that order.
     */
    private TagAdapter<String> tagAdapter;
    private String TAG = "LabelActivity";

    @Override
    public void initData(Bundle bundle) {
        info = (MailDetailBean) bundle.getSerializable("info");
        // Without a house record there is nothing to edit, so the screen closes.
        if (info == null) {
            finish();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        tv_right_second = fvbi(R.id.tv_right_second);
        flowLayout = findViewById(R.id.id_flowlayout);
        allFlowLayout = findViewById(R.id.id_flowlayout_two);

        //创建封装View的布局参数
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(15, 15, 15, 15);

        // An empty input only takes every chip out of delete mode; text already in the stored
        // history is refused with a toast; anything else becomes a new chip.
        flowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    tagNormal();
                    return;
                }
                if (checkIsExistLable(editText)) {
                    return;
                }
                addLabel(editText);
            }
        });
    }

    /**
     * 判断该标签是否存在
     */
    private boolean checkIsExistLable(EditText editText) {
        // Checks the stored history, not the chips on screen. For example, with a history of
        // ["A","B"] and "B" typed, it shows the toast, clears the input and returns true, so no
        // chip is added.
        for (int k = 0; k < all_label_List.size(); k++) {
            if (editText.getText().toString().equals(all_label_List.get(k))) {
                ToastUtils.showMessage("该标签已存在,请在所有标签中选择");
                editText.setText("");
                editText.requestFocus();
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns true. Empty text does nothing. Text equal to an existing chip's text only
     * clears the input. Otherwise it builds a chip, wires its click handler and adds it to
     * flowLayout.
     */
    private boolean addLabel(EditText editText) {
        String text = editText.getText().toString();
        if (text.equals("")) {
            return true;
        }
        boolean isExist = false;
        for (TextView item : labels) {
            String itemText = item.getText().toString();//标签内容
            if (itemText.equals(text)) {
                isExist = true;//标签是否存在
                break;//跳出循环
            }
        }
        if (!isExist) {
            //创建标签
            final TextView temp = getTag(editText.getText().toString());

            // Both lists grow at the same index, so a position in labels also indexes its state.
            labels.add(temp);//添加到list
            labelStates.add(false);//设置标签的点击状态
            temp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time because earlier removals shift the
                    // positions in both lists.
                    int position = labels.indexOf(temp);
                    //如果这个标签没点击过，就在后面加个×号
                    if(!labelStates.get(position)){
                        temp.setText(temp.getText() + "×");
                        temp.setBackgroundResource(R.drawable.green_44c86c_radius_14_shape);
                        temp.setTextColor(Color.parseColor("#ffffff"));
                        labelStates.set(position, true);
                    }else {
                        // A chip in delete mode carries "×", which is why delByText matches
                        // history entries with "×" appended.
                        delByText(temp.getText().toString());
                        flowLayout.removeView(temp);
                        labels.remove(position);
                        labelStates.remove(position);
                        // Reselects the all-label positions of the chips still present.
                        for (int i = 0; i < all_label_List.size(); i++) {
                            for (int j = 0; j < labels.size(); j++) {
                                if (all_label_List.get(i).equals(labels.get(j).getText())) {
                                    set.add(i);
                                }
                            }
                        }
                        tagAdapter.setSelectedList(set);
                    }
                }
            });
            //添加标签
            flowLayout.addView(temp);
            // Moves the input back to the end of flowLayout's children so it stays after the new
            // chip; the throwaway EditTexts built in doBusiness have no parent, so for them this
            // has no effect.
            editText.bringToFront();
            editText.setText("");
            // EditText重新设置焦点
            editText.requestFocus();
        } else {
            editText.setText("");
            editText.requestFocus();
        }
        return true;
    }

    /**
     * Deselects the history entry whose text plus "×" equals str, then pushes the selection to the
     * adapter. For example, with a history of ["A","B"], a selection of {0,1} and str "B×", the
     * selection becomes {0}. If no entry matches, the selection is pushed back unchanged.
     */
    private void delByText(String str) {
        for (int i = 0; i < all_label_List.size(); i++) {
            String s = all_label_List.get(i) + "×";
            if (s.equals(str)) {
                set.remove(i);
            }
        }
        tagAdapter.setSelectedList(set);
    }

    /**
     * Takes every chip out of delete mode by stripping "×" and clearing its state. It runs on each
     * keystroke in the input and before saving.
     */
    private void tagNormal() {
        for (int i = 0; i < labelStates.size(); i++) {
            if (labelStates.get(i)) {
                labelStates.set(i, false);
                TextView item = labels.get(i);
                String text_item = item.getText().toString().replace("×", "");
                item.setText(text_item);
                item.setBackgroundResource(R.drawable.green_44c86c_radius_14_shape);
                item.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void doBusiness() {
        initTitleBar(getResources().getString(R.string.set_label));
        tv_right_second.setVisibility(View.VISIBLE);
        tv_right_second.setText(getResources().getString(R.string.determine));
        tv_right_second.setBackgroundResource(R.drawable.whilte_radius_2_shape);
        tv_right_second.setTextColor(getResources().getColor(R.color.color_44C87F));

        // A JSON array of strings; when it is missing or empty, all_label_List stays empty and the
        // tag area shows nothing.
        sp_user_label = AppSetting.getString("user_label");

        if (!TextUtils.isEmpty(sp_user_label)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> sp_label_List = gson.fromJson(sp_user_label, type);
            all_label_List.clear();
            all_label_List.addAll(sp_label_List);
        }
        // The house's own labels, also a JSON array; a missing belongResidentOther is treated as
        // having no labels.
        String label = info.getBelongResidentOther() != null ? info.getBelongResidentOther().getLabel2() : "";

        if (!TextUtils.isEmpty(label)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> temp = gson.fromJson(label, type);
            label_list.clear();
            label_list.addAll(temp);
        }

        //动态添加默认标签
        for (int i = 0; i < label_list.size(); i++) {
            editText = new EditText(getApplicationContext());
            editText.setText(label_list.get(i));
            editText.setPadding(5, 5, 5, 5);
            addLabel(editText);
        }

        // Must follow the loop, so the real input replaces the throwaway editText field and is
        // added after the default chips.
        initEdittext();

        initAllLeblLayout();
        tv_right_second.setOnClickListener(this);
    }

    private void initAllLeblLayout() {

        // Built over all_label_List itself, so positions in the tag area are indexes into that
        // list.
        tagAdapter = new TagAdapter<String>(all_label_List) {
            @Override
            public View getView(FlowLayout parent, int position, final String s) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.item_label_text, allFlowLayout, false);
                textView.setText(s);
                return textView;
            }

        };
        allFlowLayout.setAdapter(tagAdapter);
        //默認選擇
        for (int i = 0; i < label_list.size(); i++) {
            for (int j = 0; j < all_label_List.size(); j++) {
                if (label_list.get(i).equals(all_label_List.get(j))) {
                    Log.e("check_position", "i:" + i + "//j:" + j);
                    set.add(j);
                }
            }
        }
        tagAdapter.setSelectedList(set);

        allFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // With no chips, the tapped label is always added.
                if(labels.size() == 0){
                    editText.setText(all_label_List.get(position));
                    addLabel(editText);
                    return false;
                }

                // Snapshot of the chip texts, used to decide between removing a matching chip and
                // adding a new one.
                List<String> labelTexts = new ArrayList<>();
                for (int i = 0; i < labels.size(); i++) {
                    labelTexts.add(labels.get(i).getText().toString());
                }
                if (labelTexts.contains(all_label_List.get(position))) {
                    // Removing while indexing through labelTexts keeps labelTexts and labels
                    // aligned only when exactly one chip matches, since labelTexts does not shrink
                    // with labels.
                    for (int i = 0; i < labelTexts.size(); i++) {
                        if (all_label_List.get(position).equals(labelTexts.get(i))) {
                            flowLayout.removeView(labels.get(i));
                            labels.remove(i);
                            labelStates.remove(i);
                        }
                    }
                } else {
                    editText.setText(all_label_List.get(position));
                    addLabel(editText);
                }
                return false;
            }
        });

        // Copies the latest selection so delByText works on the current state.
        allFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Replaces the shared selection with the library's current one instead of merging
                // it.
                set.clear();
                set.addAll(selectPosSet);
            }
        });
    }

    /**
     * Creates the borderless input that new labels are typed into and adds it as the last child of
     * flowLayout. Any text change takes the chips out of delete mode.
     */
    private void initEdittext() {

        editText = new EditText(getApplicationContext());
        editText.setHint(getResources().getString(R.string.add_label));
        editText.setMinEms(4);
        editText.setTextSize(12f);
        editText.setBackgroundResource(0);
        editText.setHintTextColor(Color.parseColor("#bdbdbd"));
        editText.setTextColor(Color.parseColor("#000000"));
        editText.setPadding(0, 0, 0, 0);
        editText.setLayoutParams(params);

        flowLayout.addView(editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tagNormal();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 创建标签
     */
    private TextView getTag(String tagText) {
        // Each chip gets the same green background, white 12sp text and the shared margins.
        TextView tv = new TextView(getApplicationContext());
        tv.setTextSize(12f);
        tv.setBackgroundResource(R.drawable.green_44c86c_radius_14_shape);
        tv.setTextColor(Color.WHITE);
        tv.setText(tagText);
        tv.setLayoutParams(params);
        return tv;
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_second:
                // The current chip texts, with any delete mark taken off, become label_list and are sent as label2.
                tagNormal();
                if(label_list != null){
                    label_list.clear();
                    if(labels != null && labels.size() > 0){
                        for (int i = 0; i < labels.size(); i++) {
                            label_list.add(labels.get(i).getText().toString());
                        }
                    }

                    Gson gson = new Gson();
                    // Gson writes a list as a JSON array, so even zero chips produce "[]" and the
                    // request is still sent. For example, chips "A" and "B" produce ["A","B"].
                    String lables = gson.toJson(label_list);
                    if(!TextUtils.isEmpty(lables)){
                        XRetrofitUtils.Builder builder = new XRetrofitUtils.Builder();
                        builder.setUrl(CommonBaseUrl.editMailInfo)
                                .setParams("user_id",info.getUser_id())
                                .setParams("my_house_id",info.getId())
                                .setParams("label2",lables)
                                .build().AsynPost(new XRetrofitUtils.OnResultListener() {
                            @Override
                            public void onSuccess(String result) {
                                // Labels not yet in the stored history are placed in front of it
                                // and saved. For example, a history of ["A"] and a sent list of
                                // ["A","C"] are saved as ["C","A"]. If nothing is new, storage is
                                // left untouched.
                                List<String> list_temp = new ArrayList<>();
                                for (int i = 0; i < label_list.size(); i++) {
                                    if(!checkIsSave(label_list.get(i))){//该标签不在sp中存着的话
                                        list_temp.add(label_list.get(i));
                                    }
                                }
                                if(list_temp.size() > 0){
                                    list_temp.addAll(all_label_List);
                                    AppSetting.putString("user_label",gson.toJson(list_temp));
                                }
                                finish();
                            }

                            // On any failure the screen stays open and shows no message.
                            @Override
                            public void onNetWorkError() {

                            }

                            @Override
                            public void onNoData(String msg) {

                            }

                            @Override
                            public void onServerError() {

                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * 判断传进来的标签值是不是跟sp里的一样  true在  false不在
     */
    private boolean checkIsSave(String s) {
        // Exact, case-sensitive linear scan over the stored history.
        for (int j = 0; j < all_label_List.size(); j++) {
            if (s.equals(all_label_List.get(j))){
                return true;
            }
        }
        return false;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_label;
    }

}

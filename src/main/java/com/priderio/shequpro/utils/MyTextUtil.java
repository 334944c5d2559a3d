/*
 * Converts stored codes and records into display values. Gender codes map to icon resources or
 * pronouns, and ids map to names, either from a list the caller passes in or from the shared
 * Constants.mailInfoDataDictionaries, which must be loaded first. Each id lookup scans a list for
 * the first entry whose id equals the input and returns its name. It returns an empty string for
 * empty input, a missing or empty list, or no match. The other methods copy house records into
 * address beans, join address parts, and format the current time.
 */
package com.priderio.shequpro.utils;

import android.text.TextUtils;

import com.priderio.shequpro.Constants;
import com.priderio.shequpro.R;
import com.priderio.shequpro.bean.AddAddressBean;
import com.priderio.shequpro.bean.AddressBean;
import com.priderio.shequpro.bean.HouseInfoBean;
import com.priderio.shequpro.bean.Label1Bean;
import com.priderio.shequpro.bean.MailInfoDataDictionaries;
import com.tencent.liteav.trtcaudiocalldemo.ui.audiolayout.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTextUtil {
    private static final String TAG = Utils.class.getSimpleName();
    public static final int REQ_PERMISSION_CODE = 0x100;
    /**
     * @param gender "1" 男士，其它 女士
     */
    public static int getGender(String gender) {
        // gender must not be null because equals is called on it; every other value, including an
        // empty string, selects the woman icon.
        if(gender.equals("1")){
            return R.mipmap.man_icon;
        }else {
            return R.mipmap.woman_icon;
        }
    }

    /**
     * 物业信息
     */
    public static String setMailInfo(String data,List<Label1Bean> mList) {
        // Same scan as the dictionary lookups but over the list passed in: with data "2" and
        // entries whose ids are "1" and "2", the loop stops at j = 1 and returns the second
        // entry's name.
        if (!TextUtils.isEmpty(data)){
            if(mList != null && mList.size() > 0){
               for(int j = 0 ; j < mList.size() ; j++){
                   if(data.equals(mList.get(j).getId())){
                       return mList.get(j).getName();
                   }
               }
            }
        }

        return "";
    }

    /**
     * 物业信息
     */
    public static String getHouseStateTitle(String data) {
        // The shared dictionary is read on every call, so the result reflects whatever was loaded
        // last; while it is null the result is empty.
        MailInfoDataDictionaries mData = Constants.mailInfoDataDictionaries;
        if (mData != null && !TextUtils.isEmpty(data)){
            if(null != mData.getHouse_status() && mData.getHouse_status().size() > 0){
               for(int j = 0 ; j < mData.getHouse_status().size() ; j++){
                   // The input is the receiver of equals, so entries with a null id are skipped
                   // instead of throwing.
                   if(data.equals(mData.getHouse_status().get(j).getId())){
                       return mData.getHouse_status().get(j).getName();
                   }
               }
            }
        }

        return "";
    }


    public static String getGenderTitle(String gender) {
        if(gender.equals("1")){
            return "他";
        }else {
            return "她";
        }
    }

    public static String getPropertyRightName(String data) {
        MailInfoDataDictionaries mData = Constants.mailInfoDataDictionaries;
        if (mData != null && !TextUtils.isEmpty(data)){
            if(null != mData.getHouse_property_type() && mData.getHouse_property_type().size() > 0){
                for(int j = 0 ; j < mData.getHouse_property_type().size() ; j++){
                    if(data.equals(mData.getHouse_property_type().get(j).getId())){
                        return mData.getHouse_property_type().get(j).getName();
                    }
                }
            }
        }

        return "";
    }

    public static String getHouseIdentityType(String data) {
        MailInfoDataDictionaries mData = Constants.mailInfoDataDictionaries;
        if (mData != null && !TextUtils.isEmpty(data)){
            if(null != mData.getIdentity_type() && mData.getIdentity_type().size() > 0){
                for(int j = 0 ; j < mData.getIdentity_type().size() ; j++){
                    if(data.equals(mData.getIdentity_type().get(j).getId())){
                        return mData.getIdentity_type().get(j).getName();
                    }
                }
            }
        }

        return "";
    }

    public static String getHouseValidityType(String data) {
        MailInfoDataDictionaries mData = Constants.mailInfoDataDictionaries;
        if (mData != null && !TextUtils.isEmpty(data)){
            if(null != mData.getExpire_type() && mData.getExpire_type().size() > 0){
                for(int j = 0 ; j < mData.getExpire_type().size() ; j++){
                    if(data.equals(mData.getExpire_type().get(j).getId())){
                        return mData.getExpire_type().get(j).getName();
                    }
                }
            }
        }

        return "";
    }


    /**
     * 获取当前系统时间
     */
    public static String getNowTime() {
        // A new formatter is built on each call with the default locale and time zone; the pattern
        // puts three spaces between date and time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * Makes one AddAddressBean per house record, in the same order; a null or empty input gives an
     * empty list, not null. Each record's getAddress() must be non-null.
     */
    public static List<AddAddressBean> getSendAddress(List<HouseInfoBean> mList) {
        List<AddAddressBean> mAddressList = new ArrayList<>();
        if (mList != null && mList.size() > 0){
            for (int j = 0;j < mList.size(); j++){
                AddAddressBean mAddressInfo = new AddAddressBean();
                // Street, community and village are copied as ids, while building, unit and room
                // are copied as names.
                mAddressInfo.setStreet_id(mList.get(j).getAddress().getS_id());
                mAddressInfo.setCommunity_id(mList.get(j).getAddress().getC_id());
                mAddressInfo.setVillage_id(mList.get(j).getAddress().getV_id());
                mAddressInfo.setBuilding(mList.get(j).getAddress().getB_name());
                mAddressInfo.setUnit(mList.get(j).getAddress().getU_name());
                mAddressInfo.setHouse_name(mList.get(j).getAddress().getH_name());

                mAddressInfo.setProperty_type(mList.get(j).getProperty_type());
                mAddressInfo.setHouse_status(mList.get(j).getHouse_status());
                mAddressInfo.setPeople(mList.get(j).getPeople());

                mAddressInfo.setIdentity_type(mList.get(j).getIdentity_type());
                mAddressInfo.setExpire_type(mList.get(j).getExpire_type());
                mAddressInfo.setStart_time(mList.get(j).getStart_time());

                mAddressInfo.setEnd_time(mList.get(j).getEnd_time());
                // The source record's own id is kept as my_house_id.
                mAddressInfo.setMy_house_id(mList.get(j).getId());

                mAddressList.add(mAddressInfo);
            }
        }
        return mAddressList;
    }

    /**
     * mData must not be null, because its four name fields are read without a check.
     */
    public static String getAddressTitle(AddressBean mData) {
        String section = "";
        section = mData.getV_name();
        String buildingNum = mData.getB_name();

        String unitNum = mData.getU_name();

        String roomNum = mData.getH_name();

        //拼接地址
        if(TextUtils.isEmpty(section)
                || TextUtils.isEmpty(buildingNum)
                || TextUtils.isEmpty(unitNum)
                || TextUtils.isEmpty(roomNum)
        ) {
            // If any of the four parts is null or empty, the whole title is empty rather than
            // partial.
            return "";
        }
        // The parts are joined with no separator, so names "A", "3", "2" and "101" give "A32101".
        return section+buildingNum+unitNum+roomNum;
    }
}

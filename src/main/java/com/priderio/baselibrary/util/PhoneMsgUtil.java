/*
 * Turns a call message's tag into display text by checking it against each PhoneContent call-state
 * tag in turn.
 */
package com.priderio.baselibrary.util;

import android.text.TextUtils;

import com.priderio.baselibrary.bean.PhoneMsgBean;

public class PhoneMsgUtil {
    public static  String getInfo(PhoneMsgBean msgBean){

        // msgBean must not be null, because getTag is called on it directly.
        String tag=msgBean.getTag();
        // Starts empty, so a non-empty tag that matches none of the seven states returns "". For
        // example, tag "9" gives "", not the unknown-message text.
        String contnet="";

        // TextUtils.isEmpty treats null and "" the same, so both go to the unknown-message branch.
        if (!TextUtils.isEmpty(tag)){

            if (tag.equals(PhoneContent.PHONE_CALL)){/**对方拨打电话*/
                contnet="对方呼叫我";
            }else if (tag.equals(PhoneContent.PHONE_CANCLE)){
                /**对方取消通话*/
                contnet="对方取消通话";
            }else if (tag.equals(PhoneContent.PHONE_REFUSE)){
                /** 对方拒绝通话*/
                contnet="对方拒绝通话";
            }else if (tag.equals(PhoneContent.PHONE_NOT_CONNECT)){
                /**对方未接通*/
                contnet="对方未接通";
            }else if (tag.equals(PhoneContent.PHONE_ANSWERED)){
                /**已接听*/
                contnet="已接听";
            }else if (tag.equals(PhoneContent.PHONE_HANG_UP)){
                /**对方已挂断*/
                contnet="对方已挂断";
            }else if (tag.equals(PhoneContent.PHONE_CONVERSATIONING)){
                /**正在通话中*/
                contnet="正在通话中";
            }

        }else {

            contnet="未知消息";
        }

        return contnet;
    }

}

/*
 * Runs an Android count-down timer and forwards each tick and the final finish to an optional
 * listener, which may be set or replaced at any time; while no listener is set, the callbacks do
 * nothing.
 */
package com.priderio.shequpro.utils;

import android.os.CountDownTimer;

public class CountDownTimerUtils extends CountDownTimer {
private CountDownTimerListener countDownTimerListener;
    public void setCountDownTimerListener(CountDownTimerListener countDownTimerListener){
        this.countDownTimerListener = countDownTimerListener;
    }
    /**
     *
     * @param millisInFuture 毫秒数
     * @param coutDownInterval 单位时间
     */

    public CountDownTimerUtils(long millisInFuture, long coutDownInterval) {
        super(millisInFuture, coutDownInterval);
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining milliseconds are passed to the listener unchanged.
        if (countDownTimerListener != null){
            countDownTimerListener.onTimeTickListener(millisUntilFinished);
        }

    }

    @Override
    public void onFinish() {
        if (countDownTimerListener != null){
            countDownTimerListener.onTimeFinishListener();
        }
    }

    public interface CountDownTimerListener{
        void onTimeTickListener(long millisUntilFinished);
        void onTimeFinishListener();
    }
}

/*
 * Describes one home-screen menu entry: an icon, a name and a flag for the red reminder dot.
 */
package com.priderio.shequpro.bean;

public class HomeMenuBean {
    private int icon;                                                 //图标
    /**
     * Both icon and menu_name are ints, so neither holds display text itself; the caller turns the
     * number into what is shown.
     */
    private int menu_name;                                           //名称
    private boolean remind;                                           //提醒小红点

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(int menu_name) {
        this.menu_name = menu_name;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }
}

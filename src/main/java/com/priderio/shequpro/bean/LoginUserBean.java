/*
 * Holds the logged-in user's name, phone, avatar, statuses, unit type, refusal reason and token.
 * Every getter turns a null field into an empty string, so callers never receive null from a
 * getter, though the fields themselves stay null.
 */
package com.priderio.shequpro.bean;

public class LoginUserBean {

    private String u_name;//用户名称
    private String phone;//用户手机
    private String avatar;//用户头像
    private String status;
    //账号状态 0-刚注册（认证提交完资料） 1-认证中（认证资料提交了正在审核） 2-认证成功(审核通过 后台通过) 3-认证失败(后台拒绝)
    private String state;
    private String m_type;
    //事业单位类型 '1-社康' ,'2-街道' ,'3-区卫监所' ,'4-市卫监所' ,'5-公安' ,'6-税务' ,'7-市场监督' ,'8-环保' ,'9-物业管理'
    private String refuse_reason;
    //二维码的生成
    private String token;

    public String getU_name() {
        // For example, after setU_name(null), getU_name returns an empty string rather than null;
        // every other getter here uses the same pattern.
        return u_name == null ? "" : u_name;
    }

    /**
     * Setters store the value as given, null included; the null-to-empty swap happens only on
     * read.
     */
    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getM_type() {
        return m_type == null ? "" : m_type;
    }

    public void setM_type(String m_type) {
        this.m_type = m_type;
    }

    public String getRefuse_reason() {
        return refuse_reason == null ? "" : refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    /**
     * An unset token reads back as an empty string, so a caller checking for a missing token must
     * test isEmpty, not null.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

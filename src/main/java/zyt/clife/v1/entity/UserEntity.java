/*
 * Bean for the signed-in user's profile and signing credentials. userId and userPwd start as empty
 * strings rather than null, so they can be read before login without a null check; the other
 * strings start null and the two ints start at 0.
 */
package zyt.clife.v1.entity;

import java.io.Serializable;

/**
 * 用户信息实体(未登录时以空的Id与密码签名请求)
 */

public class UserEntity implements Serializable {
    /**
     * The empty default holds only until a setter runs; setUserId and setUserPwd store whatever
     * they are given, null included.
     */
    private String userId = "";//用户Id
    private String userPwd = "";//密码(MD5)，用作签名密钥
    private String phoneNumber;//手机号
    private String imgHead;//头像地址
    private String realName;//真实姓名
    private String nickName;//昵称
    private String sex;//性别
    private String weChat;//微信号
    /**
     * source and status are plain ints with no range checks.
     */
    private int source;//积分
    private int status;//用户状态

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImgHead() {
        return imgHead;
    }

    public void setImgHead(String imgHead) {
        this.imgHead = imgHead;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

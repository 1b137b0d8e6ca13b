/*
 * Holds one login result as a plain bean. PopApi's LoginCallback fills it from the server's "data"
 * object and hands it to LoginListener. The Facebook fields are filled only for a type 12 login,
 * from values that the Facebook login stored in preferences. The user id, account and token start
 * as empty strings rather than null.
 */
package com.sdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The result of a login, handed to the game through LoginListener. An empty one (new
 * AccountSession()) stands for a failed login.
 */
public class AccountSession {
    private String userId = "";
    private String account = "";
    private String token = "";
    private int loginType;
    private String fbName;
    private String fbUserId;
    private String fbUserBusinessId;
    private String fbPhoto;
    private String fbUserInviteId;
    /**
     * Each friend is a map; toString prints it with the map's own format, so a friend with key id
     * and value a shows "id=a".
     */
    private List<Map<String, Object>> fbUserFriend;
    /**
     * LoginCallback always replaces this with a list it built, which is empty when the answer has
     * no skuList.
     */
    private List<String> ggUserSkulist = new ArrayList<>();

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public void setFbName(String fbName) { this.fbName = fbName; }
    public void setFbUserId(String fbUserId) { this.fbUserId = fbUserId; }
    public void setFbUserBusinessId(String fbUserBusinessId) { this.fbUserBusinessId = fbUserBusinessId; }
    public void setFbPhoto(String fbPhoto) { this.fbPhoto = fbPhoto; }
    public void setFbUserInviteId(String fbUserInviteId) { this.fbUserInviteId = fbUserInviteId; }
    public void setFbUserFriend(List<Map<String, Object>> fbUserFriend) { this.fbUserFriend = fbUserFriend; }

    /** The products this account has bought, as the server knows them; never null. */
    public List<String> getGGUserSkulist() { return ggUserSkulist; }
    /**
     * Stores the list it is given as is, so the getter returns that same list.
     */
    public void setGGUserSkulist(List<String> ggUserSkulist) { this.ggUserSkulist = ggUserSkulist; }

    @Override
    public String toString() {
        // The token appears here in full, and the Facebook fields print "null" when they were
        // never set. FacebookTest checks the Facebook fields through this text.
        return "AccountSession{userId=" + userId + ", account=" + account + ", token=" + token
                + ", loginType=" + loginType + ", fbName=" + fbName + ", fbUserId=" + fbUserId
                + ", fbUserBusinessId=" + fbUserBusinessId + ", fbPhoto=" + fbPhoto
                + ", fbUserInviteId=" + fbUserInviteId + ", fbUserFriend=" + fbUserFriend
                + ", ggUserSkulist=" + ggUserSkulist + "}";
    }
}

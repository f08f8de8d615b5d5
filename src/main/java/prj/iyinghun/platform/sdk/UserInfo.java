/*
 * Keeps the one process-wide record of the signed-in user: a session ID, an update-real-name flag
 * and the channel's real-name state. ChannelAPI.onLoginRsp writes the real-name flag through
 * getChannelRealNameInfo, and Logout drops the session and that state together.
 */
package prj.iyinghun.platform.sdk;

/**
 * 当前登录用户
 */
public class UserInfo {

    private static final UserInfo instance = new UserInfo();
    private String sessionID;
    private boolean updateRealName;
    private ChannelRealNameInfo channelRealNameInfo = new ChannelRealNameInfo();

    public static UserInfo getInstance() {
        return instance;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setUpdateRealName(boolean updateRealName) {
        this.updateRealName = updateRealName;
    }

    public ChannelRealNameInfo getChannelRealNameInfo() {
        return channelRealNameInfo;
    }

    public void clearChannelRealNameInfo() {
        // Swaps in a new object rather than resetting the old one, so a reference fetched earlier
        // keeps its old flag.
        channelRealNameInfo = new ChannelRealNameInfo();
    }

    public void Logout() {
        sessionID = null;
        clearChannelRealNameInfo();
    }

    /**
     * 渠道实名信息
     */
    public static class ChannelRealNameInfo {

        private boolean realName;

        public boolean isRealName() {
            return realName;
        }

        public void setRealName(boolean realName) {
            this.realName = realName;
        }
    }
}

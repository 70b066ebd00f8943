/*
 * One shared instance reads and writes the nickname and avatar through SpUtils under fixed keys,
 * so both persist across launches. A missing value reads as an empty string, and null is stored as
 * an empty string. LoginHelper treats a non-empty nickname as signed in, so setNickName(null)
 * reads as signed out.
 */
package unnamed;

/** The signed-in user's name and avatar, kept in the preference store. */
public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public String getNickName() {
        return SpUtils.getString("KEY_USER_NICK_NAME", "");
    }

    public void setNickName(String nickName) {
        SpUtils.putString("KEY_USER_NICK_NAME", nickName == null ? "" : nickName);
    }

    public String getAvatar() {
        return SpUtils.getString("KEY_USER_AVATAR", "");
    }

    public void setAvatar(String avatar) {
        SpUtils.putString("KEY_USER_AVATAR", avatar == null ? "" : avatar);
    }
}

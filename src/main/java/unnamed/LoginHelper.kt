package unnamed

/** Signed in once the user's info has come from the server (the nickname is kept). */
object LoginHelper {
    fun isLoggedIn(): Boolean = UserInfoManager.getInstance().nickName.isNotEmpty()
}

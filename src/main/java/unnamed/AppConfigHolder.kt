package unnamed

/** The app's switches from the server. */
object AppConfigHolder {
    /** Withdraw switches: cpad_switch_gbdz 1 sends the user to the settings after a withdrawal; guoduye_time is the ad transition in seconds. */
    class Config(var cpad_switch_gbdz: Int = 0, var guoduye_time: String? = "1")

    var config = Config()
}

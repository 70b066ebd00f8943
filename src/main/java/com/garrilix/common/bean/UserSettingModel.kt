package com.garrilix.common.bean

/** The settings page's rows, from the server. */
class UserSettingModel {
    class Result {
        var aboutList: List<About>? = null

        /** One row: id 1 update check, 3 about, 8 privacy, 9 log out; others open url. */
        class About {
            var id: Int = 0
            var text: String? = null
            var url: String? = null
            var notice: Boolean? = false
        }
    }
}

package unnamed

/** The user agreement and privacy policy urls; empty means the page's built-in ones. */
class AgreementConfig {
    var protocol_url = ""
    var conceal_url = ""

    companion object {
        @JvmField
        var instance = AgreementConfig()
    }
}

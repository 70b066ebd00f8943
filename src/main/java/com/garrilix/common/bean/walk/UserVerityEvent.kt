package com.garrilix.common.bean.walk

/** Posted when the phone auth page ends; position is the one the page was opened with. */
class UserVerityEvent(val isVerified: Boolean, val position: String?)

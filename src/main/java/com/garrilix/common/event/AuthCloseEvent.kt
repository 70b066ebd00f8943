package com.garrilix.common.event

/** Posted when the phone auth page is left with its back button. */
class AuthCloseEvent(val isClosed: Boolean)

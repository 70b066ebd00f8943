package com.garrilix.common.event

/** Where a WeChat sign-in was started. */
enum class BindWXPosition { HOME }

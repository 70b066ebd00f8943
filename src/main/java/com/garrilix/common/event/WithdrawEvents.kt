package com.garrilix.common.event

/** An ad of this request type has closed; 999 is the withdraw interstitial. */
class ContinueEvent(val code: Int)

/** Withdraw data changed: pages showing the balance reload it. */
class RefreshWithdrawEvent

/** What a rewarded ad on the withdraw page earns. */
enum class AdEventType { EARN_COIN, WITHDRAW_TASK }

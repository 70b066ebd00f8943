/*
 * Declares four message types that add nothing to ChatGroupMessageBean, so only their class tells
 * them apart.
 */
package com.garrilix.feed.chat_group.bean

import com.garrilix.common.bean.chat_group.ChatGroupMessageBean

class MessageLeftRedEnvelopeBean : ChatGroupMessageBean()

class MessageLeftTextBean : ChatGroupMessageBean()

class MessageRightTextBean : ChatGroupMessageBean()

class MessageLeftADBean : ChatGroupMessageBean()

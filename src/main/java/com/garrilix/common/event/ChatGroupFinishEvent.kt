package com.garrilix.common.event

/** A reward video ended for the chat group page whose hashCode is fragmentHashCode. */
class ChatGroupFinishEvent(val fragmentHashCode: Int, val type: Int?, val resultCode: Int?, val tag: String? = null)

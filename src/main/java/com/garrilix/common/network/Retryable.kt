package com.garrilix.common.network

/** A page whose error state offers a retry. */
interface Retryable {
    fun retry()
}

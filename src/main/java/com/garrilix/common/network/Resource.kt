package com.garrilix.common.network

/** What a screen observes for one request: its state, the data on success, the message on error. */
data class Resource<T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data, null)
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)
        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, message)
    }
}

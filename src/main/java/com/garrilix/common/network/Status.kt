/*
 * The three states a Resource carries for one request.
 */
package com.garrilix.common.network

enum class Status { LOADING, SUCCESS, ERROR }

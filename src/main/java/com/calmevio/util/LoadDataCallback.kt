package com.calmevio.util

/**
 * This interface is used for communication between a repository and it's view model
 */
interface LoadDataCallback<T> {
    /**
     * @param response returned response body containing success result
     */
    fun onDataLoaded(response: T){}

    /**
     * @param errorCode int representing the error(exception) code
     * @param reasonMsg the reason for failure of the call
     */
    fun onDataNotAvailable(
        errorCode: Int,
        reasonMsg: String
    ){}
}

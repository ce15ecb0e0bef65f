/*
 * Callbacks for a file download: saved file on success, progress, or failure.
 */
package com.evderel.ct_android.eSim

import java.io.File

interface OnDownloadListener {
    fun onSuccess(saveFile: File?)
    fun onProgress(progress: Int)
    fun onFail()
}

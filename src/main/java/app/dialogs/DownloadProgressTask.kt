package app.dialogs

import android.app.DownloadManager
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background task that monitors download progress.
 * Tracks download status and updates the UI accordingly.
 */
internal class DownloadProgressTask(private val manager: DownloadController) {

    /**
     * Track download progress and update the dialog.
     */
    suspend fun trackDownloadProgress() {
        // STATUS_SUCCESSFUL, STATUS_FAILED or a query that returns no row end this loop. Pending,
        // running or paused keep it polling every 500 ms.
        val dm = manager.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        var isDownloading = true

        while (isDownloading) {
            val query = DownloadManager.Query()
            query.setFilterById(manager.downloadId)
            val cursor = dm.query(query)
            // Each pass opens a new cursor, so each one is closed before the wait, also when the
            // coroutine is cancelled while it waits for the main thread.
            try {
                if (cursor.moveToFirst()) {
                    val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    val bytesDownloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                    val bytesTotalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)

                    if (statusIndex >= 0) {
                        val status = cursor.getInt(statusIndex)

                        if (bytesDownloadedIndex >= 0 && bytesTotalIndex >= 0) {
                            val bytesDownloaded = cursor.getLong(bytesDownloadedIndex)
                            val bytesTotal = cursor.getLong(bytesTotalIndex)

                            // The total stays non-positive until the size is known, and this guard
                            // avoids dividing by zero. Multiplying before dividing keeps whole
                            // percents, e.g. 3,000,000 of 12,000,000 bytes gives 25.
                            if (bytesTotal > 0) {
                                val progress = (bytesDownloaded * 100 / bytesTotal).toInt()
                                // The views are touched only on the main dispatcher.
                                withContext(Dispatchers.Main) {
                                    manager.progressBar?.progress = progress
                                    manager.progressText?.text = "$progress%"
                                }
                            }
                        }

                        when (status) {
                            DownloadManager.STATUS_SUCCESSFUL -> {
                                isDownloading = false
                                withContext(Dispatchers.Main) {
                                    // The pause lets the final percentage stay visible before the
                                    // dialog closes.
                                    kotlinx.coroutines.delay(500)
                                    manager.dialog?.let {
                                        if (it.isShowing) {
                                            it.dismiss()
                                            manager.resetDialog()
                                            DownloadController.reset(manager)
                                        }
                                    }
                                }
                            }
                            DownloadManager.STATUS_FAILED -> {
                                isDownloading = false
                                closeWithError("Download failed. Please try again.")
                            }
                        }
                    }
                } else {
                    // No row: the download was cancelled or removed, so the dialog closes as
                    // it does on a failure.
                    isDownloading = false
                    closeWithError("Download cancelled.")
                }
            } finally {
                cursor.close()
            }
            kotlinx.coroutines.delay(500)
        }
    }

    /** Closes the progress dialog and tells the user why. */
    private suspend fun closeWithError(message: String) = withContext(Dispatchers.Main) {
        manager.dialog?.dismiss()
        manager.resetDialog()
        manager.showError(message)
    }
}

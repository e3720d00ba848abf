/*
 * Loads a notice from the API and shows it as formatted HTML inside a card on a page built by
 * BasePageActivity. onCreate inflates the page layout into the base class's content container and
 * binds the views, then starts the first fetch; a swipe refresh runs the same fetch again. Each
 * fetch shows only the spinner, requests on the IO dispatcher, then returns to the main thread to
 * show either the card or the empty view.
 */
package com.vellanix.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.vellanix.R
import com.vellanix.network.RetrofitClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoticeBoardActivity : BasePageActivity() {

    /**
     * These views are assigned only in onCreate, so reading one before that throws.
     */
    lateinit var tvNoticeContent: TextView
    lateinit var progressBar: ProgressBar
    lateinit var emptyView: LinearLayout
    lateinit var noticeCard: View

    override fun getPageTitle()   = "Notice Board"
    override fun getSubtitle()    = "Important announcements"
    override fun getCheckedNavItemId() = R.id.nav_notice

    override fun getDefaultBottomItemId() = R.id.bottom_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The views are bound only when the base class supplies contentContainer; fetchNoticeBoard
        // below expects them to be set.
        contentContainer?.let { container ->
            container.removeAllViews()
            val view = LayoutInflater.from(this).inflate(R.layout.activity_notice_board, container, false)
            container.addView(view)
            // Looked up on the whole activity rather than inside the inflated page.
            findViewById<View>(R.id.pageMainScrollBackdrop)?.setBackgroundColor(Color.WHITE)

            tvNoticeContent = view.findViewById(R.id.tvNoticeContent)
            progressBar     = view.findViewById(R.id.progressBar)
            emptyView       = view.findViewById(R.id.emptyView)
            noticeCard      = view.findViewById(R.id.noticeCard)
        }
        fetchNoticeBoard()
    }

    /**
     * Runs the base refresh handling first, then reloads the notice.
     */
    override fun onSwipeRefresh() {
        super.onSwipeRefresh()
        fetchNoticeBoard()
    }

    private fun fetchNoticeBoard() {
        // Each fetch first resets to spinner only, so a refresh never shows stale content or a
        // stale empty view while loading.
        progressBar.visibility = View.VISIBLE
        noticeCard.visibility  = View.GONE
        emptyView.visibility   = View.GONE

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The network call runs on the IO dispatcher; every view change after it switches
                // to the main thread.
                val response = RetrofitClient.apiService.getContact(emptyMap())
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    if (response.isSuccessful && response.body()?.success == true) {
                        // Any missing link in the chain yields an empty string, so the blank check
                        // below sends it to the empty view.
                        val notice = response.body()?.data?.noticeBoard ?: ""
                        if (!notice.isNullOrBlank()) {
                            // API 24 and above use compact HTML mode; older versions use the
                            // legacy single-argument overload.
                            val spanned = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                android.text.Html.fromHtml(notice, android.text.Html.FROM_HTML_MODE_COMPACT)
                            } else {
                                @Suppress("DEPRECATION")
                                android.text.Html.fromHtml(notice)
                            }
                            tvNoticeContent.text       = spanned
                            tvNoticeContent.visibility = View.VISIBLE
                            noticeCard.visibility = View.VISIBLE
                            emptyView.visibility  = View.GONE
                        } else {
                            noticeCard.visibility = View.GONE
                            emptyView.visibility  = View.VISIBLE
                        }
                    } else {
                        // The card stays hidden from the reset at the start, so only the empty
                        // view needs showing.
                        emptyView.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request ends the same way as an empty result, with a
                // toast added.
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    emptyView.visibility   = View.VISIBLE
                    showToast("Failed to load notice board")
                }
            }
        }
    }
}

/*
 * Shows a list of games fetched from the network and opens a chart screen for the tapped one.
 * onCreate wires the views and starts a fetch. fetchGames loads through loadGames on the IO
 * dispatcher, then switches to Main to replace the adapter's items and toggle the progress bar,
 * refresh spinner and empty view. The adapter's click lambda checks the chart URL before launching
 * ChartActivity. loadGames tries the request up to three times and otherwise returns an empty
 * list.
 */
package com.vellanix.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.vellanix.R
import com.vellanix.network.Game
import com.vellanix.network.RetrofitClient

import app.bidding.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChartsListActivity : BaseActivity() {

    private lateinit var backButton: ImageView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var chartsList: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyView: LinearLayout

    /**
     * Exposes the top-level loadGames as a static method on the class; it adds no retrying beyond
     * what loadGames itself does.
     */
    companion object {

        /** The retrying load, static for LoadGamesContinuation. */
        @JvmStatic
        suspend fun loadGamesWithRetry(activity: ChartsListActivity): List<Game> = loadGames(activity)
    }

    private val adapter = GamesAdapter { game ->
        val chartUrl = game.chartUrl?.trim().orEmpty()
        if (chartUrl.isNotEmpty()) {
            val intent = Intent(this, ChartActivity::class.java).apply {
                putExtra("game_name", game.gameName)
                putExtra("chart_url", chartUrl)
            }
            startActivity(intent)
        } else {
            Toast.makeText(this, R.string.chart_not_available, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charts_list)
        backButton = findViewById(R.id.btnBack)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        chartsList = findViewById(R.id.rvCharts)
        progressBar = findViewById(R.id.progressBar)
        emptyView = findViewById(R.id.emptyView)
        backButton.setOnClickListener { finish() }
        chartsList.layoutManager = LinearLayoutManager(this)
        chartsList.adapter = adapter
        swipeRefresh.setOnRefreshListener { fetchGames(true) }
        fetchGames(initialLoad = false)
    }

    private fun fetchGames(initialLoad: Boolean) {
        // The swipe path passes true and leaves the progress bar alone, since the refresh spinner
        // is already showing; the first load from onCreate passes false and shows it.
        if (!initialLoad) {
            progressBar.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val games = loadGames(this@ChartsListActivity)
            // Views may only be touched on the main thread, so the results are applied after
            // switching back to it.
            withContext(Dispatchers.Main) {
                progressBar.visibility = View.GONE
                swipeRefresh.isRefreshing = false
                // The list is replaced whole, so a load that returns empty clears the earlier rows
                // and reveals the empty view.
                adapter.items.clear()
                adapter.items.addAll(games)
                adapter.notifyDataSetChanged()
                emptyView.visibility = if (games.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    class GamesAdapter(private val onItemClick: (Game) -> Unit) :
        RecyclerView.Adapter<GamesAdapter.GameViewHolder>() {

        val items = ArrayList<Game>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chart_game_card, parent, false)
            return GameViewHolder(view, onItemClick)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
            val game = items[position]
            holder.gameNameText.text = game.gameName.trim()
            // Set on every bind so a recycled holder opens the game now at this position, not the
            // one it showed before.
            holder.itemView.setOnClickListener { holder.onClick(game) }
        }

        class GameViewHolder(
            itemView: View,
            @JvmField val onClick: (Game) -> Unit,
        ) : RecyclerView.ViewHolder(itemView) {
            val gameNameText: TextView = itemView.findViewById(R.id.tvGameName)
        }
    }
}

private suspend fun loadGames(activity: ChartsListActivity): List<Game> {
    // Three attempts with a 1.5 s pause after each failure, including the last, so three failures
    // take at least 4.5 s before the empty list is returned.
    repeat(3) { attempt ->
        try {
            val response = RetrofitClient.getApiService().getGames(
                mapOf("market_type" to "Market")
            )
            if (response.isSuccessful) {
                val body = response.body()
                // A non-2xx response, a success flag that is not true, or null data counts as a
                // failed attempt, just like a thrown exception.
                if (body?.success == true && body.data != null) {
                    return body.data.games
                }
            }
        } catch (e: Exception) {
            // Retry.
        }
        delay(1500)
    }
    return emptyList()
}

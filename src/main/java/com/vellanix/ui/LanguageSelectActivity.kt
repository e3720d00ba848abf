package com.vellanix.ui

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bidding.BaseActivity
import app.bidding.MultiActionClickListener
import app.dialogs.LocaleUtils
import app.dialogs.PrefManager
import com.vellanix.R

/**
 * Lists the app's languages. On a fresh install (opened by the splash) the choice leads on to
 * login or home as the splash would; opened again from the drawer, it goes back.
 */
class LanguageSelectActivity : BaseActivity() {

    /**
     * On a fresh install the splash opens this screen before any language is chosen, so the stored
     * flag is read once here to tell that case from a drawer visit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_select)
        val langPrefs = getSharedPreferences("lang_prefs", Context.MODE_PRIVATE)
        // The splash opens this screen only while no language was chosen, so a stored choice
        // means it was opened from the drawer.
        val fromDrawer = langPrefs.getBoolean("language_explicitly_chosen", false)

        val list = findViewById<RecyclerView>(R.id.rvLanguages)
        list.layoutManager = LinearLayoutManager(this)
        // Both keys are written together, and language_explicitly_chosen is what makes later
        // openings count as from the drawer. apply() writes to disk in the background, but the new
        // values can be read at once.
        list.adapter = LanguageAdapter { code ->
            langPrefs.edit()
                .putString("selected_lang", code)
                .putBoolean("language_explicitly_chosen", true)
                .apply()
            // On a fresh install this screen starts the next one itself; from the drawer,
            // finishing is enough to return.
            if (!fromDrawer) {
                // A missing is_logged_in reads as false, so the user goes to login.
                val loggedIn = PrefManager(this).prefs.getBoolean("is_logged_in", false)
                startActivity(Intent(this, if (loggedIn) HomeActivity::class.java else LoginActivity::class.java))
            }
            // Runs on both paths, so a choice always closes this screen.
            finish()
        }
    }

    /** One row per LocaleUtils.LANGUAGES entry; the saved language is shown in bold. */
    class LanguageAdapter(@JvmField val onSelect: (String) -> Unit) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val tvNative: TextView = view.findViewById(R.id.tvLanguageNative)
            val tvEnglish: TextView = view.findViewById(R.id.tvLanguageEnglish)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder =
            LanguageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false))

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            // Each LANGUAGES entry splits into code, native name and English name, in that order.
            val (code, native, english) = LocaleUtils.LANGUAGES[position]
            holder.tvNative.text = native
            holder.tvEnglish.text = english
            // The saved language is read on every bind. Rows already on screen keep their weight
            // until they are bound again.
            val selected = code == LocaleUtils.getSavedLanguage(holder.itemView.context)
            holder.tvNative.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
            holder.itemView.setOnClickListener(MultiActionClickListener(this, 2, code))
        }

        override fun getItemCount(): Int = LocaleUtils.LANGUAGES.size
    }
}

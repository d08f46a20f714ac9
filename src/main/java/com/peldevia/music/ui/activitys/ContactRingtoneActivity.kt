/*
 * Shows a vertical ringtone list on a screen with a toolbar and an up arrow. onCreate starts
 * ContactRingtoneListLoader in a coroutine and then sets up the RecyclerView. It also observes
 * ringtoneViewModel.ringtoneList, building a new RingtoneListAdapter from each emitted list and
 * attaching it.
 */
package com.peldevia.music.ui.activitys

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import media.audio.ringtone.music.editor.R.id as ViewIds
import app.adapters.RingtoneListAdapter
import app.listeners.ContactRingtoneListLoader
import app.viewmodel.RingtoneViewModel
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

class ContactRingtoneActivity : AppCompatActivity() {

    /**
     * It is replaced, not updated, on each emission of ringtoneList, and reading it before the
     * first emission throws because it is lateinit.
     */
    lateinit var ringtoneAdapter: RingtoneListAdapter
    val ringtoneViewModel: RingtoneViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_ringtone)

        // Launched in lifecycleScope, so the coroutine is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch { ContactRingtoneListLoader(this@ContactRingtoneActivity)() }
        setSupportActionBar(findViewById(ViewIds.toolbar_ContactRingtone))
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, where it acts as a
        // back press.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.ringtone)




        // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
        findViewById<RecyclerView>(ViewIds.rv_contactRingtone).setHasFixedSize(true)
        findViewById<RecyclerView>(ViewIds.rv_contactRingtone).layoutManager =
            LinearLayoutManager(
                this, RecyclerView.VERTICAL, false
            )
        ringtoneViewModel.ringtoneList.observe(this, { list ->
            ringtoneAdapter = RingtoneListAdapter(this, list)
            findViewById<RecyclerView>(ViewIds.rv_contactRingtone).adapter = ringtoneAdapter

        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}

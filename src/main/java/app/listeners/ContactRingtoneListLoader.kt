package app.listeners

import app.viewmodel.RingtoneListLoader
import com.peldevia.music.ui.activitys.ContactRingtoneActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactRingtoneListLoader(
        private val activity: ContactRingtoneActivity
        ) {

    /**
     * Suspends until RingtoneListLoader finishes on the IO dispatcher, keeping device audio
     * scanning off the main thread.
     */
    suspend operator fun invoke() {
        val viewModel = activity.ringtoneViewModel

        withContext(Dispatchers.IO) {
            RingtoneListLoader(viewModel).load()
        }
    }
}

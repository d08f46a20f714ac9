/*
 * Builds one flat list for ringtoneList from each of the view model's ringtone types: the type's
 * Int, followed by the Ringtone entries that RingtoneManager's cursor gives for it. Types rejected
 * by isAudioType add nothing. A cursor failure ends reading for that type only.
 */
package app.viewmodel

import android.media.RingtoneManager
import android.net.Uri
import app.audio.library.isAudioType
import app.model.Ringtone

internal class RingtoneListLoader(private val viewModel: RingtoneViewModel) {

    fun load() {
        val systemRingtoneModel = viewModel.systemRingtoneModel
        // Example: two ringtones r1, r2 and one alarm a1 give [TYPE_RINGTONE, r1, r2,
        // TYPE_NOTIFICATION, TYPE_ALARM, a1].
        viewModel.ringtoneList.postValue(viewModel.ringtoneTypes.flatMap { type ->
            if (type.isAudioType().not()) {
                return@flatMap emptyList<Pair<Int, MutableList<Ringtone>>>()
            }
            listOf(
                type to RingtoneManager(systemRingtoneModel.appContext).run {
                    setType(type)
                    // Ringtones read before a failure are kept
                    val ringtones = mutableListOf<Ringtone>()
                    runCatching {
                        cursor.run {
                            moveToFirst()
                            while (!isAfterLast) {
                                val ringtoneTitle: String = getString(RingtoneManager.TITLE_COLUMN_INDEX)
                                // The URI is looked up by the cursor's current row.
                                val ringtoneUri: Uri = getRingtoneUri(position)
                                ringtones.add(
                                    Ringtone(
                                        title = ringtoneTitle, uri = ringtoneUri
                                    )
                                )
                                moveToNext()
                            }
                        }
                    }
                    ringtones
                }
            )
        }
            .flatMap { (type, list) -> listOf(type) + list })
    }

}

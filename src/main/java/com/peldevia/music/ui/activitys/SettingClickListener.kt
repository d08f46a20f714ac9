/*
 * Runs the action for one settings row, chosen by the index given at construction. Index 0 opens
 * the upgrade screen, 2 shows a rating dialog, 3 opens the policy page in an external viewer, and
 * 1 tries autostart steps picked by matching the device brand against fields of a. For a matched
 * brand, a two-argument a check must return true before the three-argument a calls are tried in
 * order, and the first call that does not throw counts as success. Any failure, or an unmatched
 * brand, ends in a long toast pointing the user to device settings.
 */
package com.peldevia.music.ui.activitys

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import app.music.service.dialog.RateAppDialog
import b.i.a.a
import java.util.Locale

@Suppress("DEPRECATION")
class SettingClickListener(private val index: Int, private val activity: SettingActivity):View.OnClickListener {
    override fun onClick(view: View?) {

        // The index is fixed per listener; any value outside 0 to 3 throws NullPointerException on
        // click.
        when (index) {
            0 -> {
                activity.startActivity(Intent(activity, ProVersionActivity::class.java))
            }
            2 -> {
                val ratings=RateAppDialog(activity)
                // setCancelable(false) keeps back presses and outside taps from closing the rating
                // dialog.
                ratings.setCancelable(false)
                ratings.show()
                // window!! throws if the dialog has no window; the full-width size is set after
                // show() so it applies to the shown window.
                ratings.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

            }
            3 -> {
                val i1 = Intent(Intent.ACTION_VIEW)
                i1.data = Uri.parse("https://policy.example/privacy-policy.html")
                // The flag starts the viewer in its own task; if no app can handle the intent,
                // startActivity throws.
                i1.flags=Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(i1)

            }
            1 -> {
                // BRAND is lower-cased without locale rules (no Turkish dotless i), so only
                // lower-case field values can ever match.
                val manufacturer = Build.BRAND.lowercase(Locale.ROOT)
                // Stays false when the brand matches none of the branches below, which also leads
                // to the toast.
                var succeeded = false
                // Built with null; its fields are only read here, as brand values to compare and
                // as arguments passed back into its own a overloads.
                val autostarter = a(null)


                if(manufacturer==autostarter.h) {
                    // The return value of the three-argument call is ignored, and success means it
                    // returned without throwing. If it throws, the call is retried with k in place
                    // of j, and only a second exception leaves succeeded false.
                    succeeded = if(autostarter.a(activity,autostarter.i_3)) {
                        try {
                            autostarter.a(activity, autostarter.i_3, autostarter.j)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            try {
                                autostarter.a(activity, autostarter.i_3, autostarter.k)
                                true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                false
                            }
                        }

                    } else false
                } else if (manufacturer==autostarter.a_4 || manufacturer==autostarter.b) {
                    // Single-attempt branches like this one set succeeded to false on the first
                    // exception.
                    succeeded = if(autostarter.a(activity,autostarter.c)) {
                        try {
                            autostarter.a(activity, autostarter.c, autostarter.d)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    } else false
                } else if (manufacturer==autostarter.e) {
                    succeeded = if(autostarter.a(activity,autostarter.f)) {
                        try {
                            autostarter.a(activity, autostarter.f, autostarter.g)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    } else false
                } else if (manufacturer==autostarter.l) {
                    succeeded = if(autostarter.a(activity,autostarter.m)) {
                        try {
                            autostarter.a(activity, autostarter.m, autostarter.n)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    } else false
                } else if (manufacturer==autostarter.o) {
                    // As in the h branch, a second attempt with r follows if the q call throws.
                    succeeded = if(autostarter.a(activity,autostarter.p)) {
                        try {
                            autostarter.a(activity, autostarter.p, autostarter.q)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            try {
                                autostarter.a(activity, autostarter.p, autostarter.r)
                                true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                false
                            }
                        }

                    } else false
                } else if (manufacturer==autostarter.s) {
                    // The gate passes if either t or u checks true, yet the attempts always run t
                    // with v, then u with w, then t with x. For example, if only u passed and the
                    // t call throws, the u call can still set succeeded to true.
                    succeeded = if(autostarter.a(activity,autostarter.t) || autostarter.a(activity,autostarter.u)) {
                        try {
                            autostarter.a(activity, autostarter.t, autostarter.v)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            try {
                                autostarter.a(activity, autostarter.u, autostarter.w)
                                true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                try {
                                    autostarter.a(activity, autostarter.t, autostarter.x)
                                    true
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    false
                                }
                            }

                        }

                    } else false
                } else if (manufacturer==autostarter.y) {
                    // Same three-step order as above, with z and A as the checked values and B, C
                    // and D as the attempts.
                    succeeded = if(autostarter.a(activity,autostarter.z) || autostarter.a(activity,autostarter.A)) {
                        try {
                            autostarter.a(activity, autostarter.z, autostarter.B)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            try {
                                autostarter.a(activity, autostarter.A, autostarter.C)
                                true
                            } catch (e: Exception) {
                                e.printStackTrace()
                                try {
                                    autostarter.a(activity, autostarter.z, autostarter.D)
                                    true
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    false
                                }
                            }

                        }

                    } else false
                } else if (manufacturer==autostarter.E) {
                    succeeded = if(autostarter.a(activity,autostarter.F)) {
                        try {
                            autostarter.a(activity, autostarter.F, autostarter.G)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    } else false
                } else if (manufacturer==autostarter.H) {
                    succeeded = if(autostarter.a(activity,autostarter.I)) {
                        try {
                            autostarter.a(activity, autostarter.I, autostarter.J)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    } else false
                } else if (manufacturer==autostarter.K) {
                    succeeded = if(autostarter.a(activity,autostarter.L)) {
                        try {
                            autostarter.a(activity, autostarter.L, autostarter.M)
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        }
                    } else false
                }

                // The flag goes through a string and only "Failed" is acted on; success shows
                // nothing.
                val startValue = if(succeeded)
                    "Successfull"
                else
                    "Failed"

                if (startValue == "Failed") {
                    Toast.makeText(activity, "Please go to the device's settings to enable this feature", Toast.LENGTH_LONG).show()
                }
            }
            else -> throw NullPointerException()
        }

    }


}

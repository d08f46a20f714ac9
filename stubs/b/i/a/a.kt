// Stand-in for the auto-start helper that SettingClickListener names b.i.a.a (not served, no public
// name in the files). Per brand (Build.BRAND, lower case) it holds the package of the vendor's
// auto-start settings and the components to try; a(context, package) checks that the package is
// installed, a(context, package, component) starts that component and throws when none answers.
// The brand, package and component values are this project's placeholders, not a vendor's table.
package b.i.a

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

@Suppress("ClassName", "PropertyName")
class a(context: Context?) {
    @JvmField val h = "xiaomi"
    @JvmField val i_3 = "com.xiaomi.autostart"
    @JvmField val j = "$i_3.AutoStartActivity"
    @JvmField val k = "$i_3.SettingsActivity"

    @JvmField val a_4 = "letv"
    @JvmField val b = "leeco"
    @JvmField val c = "com.letv.autostart"
    @JvmField val d = "$c.AutoStartActivity"

    @JvmField val e = "asus"
    @JvmField val f = "com.asus.autostart"
    @JvmField val g = "$f.AutoStartActivity"

    @JvmField val l = "honor"
    @JvmField val m = "com.honor.autostart"
    @JvmField val n = "$m.AutoStartActivity"

    @JvmField val o = "huawei"
    @JvmField val p = "com.huawei.autostart"
    @JvmField val q = "$p.AutoStartActivity"
    @JvmField val r = "$p.SettingsActivity"

    @JvmField val s = "oppo"
    @JvmField val t = "com.oppo.autostart"
    @JvmField val u = "com.oppo.safe"
    @JvmField val v = "$t.AutoStartActivity"
    @JvmField val w = "$u.AutoStartActivity"
    @JvmField val x = "$t.SettingsActivity"

    @JvmField val y = "vivo"
    @JvmField val z = "com.vivo.autostart"
    @JvmField val A = "com.vivo.safe"
    @JvmField val B = "$z.AutoStartActivity"
    @JvmField val C = "$A.AutoStartActivity"
    @JvmField val D = "$z.SettingsActivity"

    @JvmField val E = "nokia"
    @JvmField val F = "com.nokia.autostart"
    @JvmField val G = "$F.AutoStartActivity"

    @JvmField val H = "samsung"
    @JvmField val I = "com.samsung.autostart"
    @JvmField val J = "$I.AutoStartActivity"

    @JvmField val K = "oneplus"
    @JvmField val L = "com.oneplus.autostart"
    @JvmField val M = "$L.AutoStartActivity"

    /** Whether the package is installed. */
    fun a(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Starts the component; throws ActivityNotFoundException when no activity answers it. */
    fun a(context: Context, packageName: String, className: String) {
        val intent = Intent().setComponent(ComponentName(packageName, className)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.packageManager.resolveActivity(intent, 0) ?: throw ActivityNotFoundException(className)
        context.startActivity(intent)
    }
}

// Written by hand in place of the synthetic view properties that the kotlin-android-extensions
// plugin would generate for layout activity_log_out (no Maven-usable plugin generates them).
package kotlinx.android.synthetic.main.activity_log_out

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import com.elrinix.app.redcast.R
import java.util.WeakHashMap

// Views are cached per activity, as the plugin does, so a view stays reachable after it has been
// removed from the layout (LogoutActivity.onDestroy removes web_view before destroying it).
private val viewCache = WeakHashMap<Activity, HashMap<Int, View>>()

/**
 * The view is looked up only on the first read for each activity and id, and the same instance is
 * returned after that. The !! throws if the id is not in the layout, and nothing is then stored.
 * Because the cast is unchecked, a wrong view type fails at the caller.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : View> Activity.cachedView(id: Int): T =
        viewCache.getOrPut(this) { HashMap() }.getOrPut(id) { findViewById<T>(id)!! } as T

/**
 * Each read goes through the cache, so a later setContentView is not seen by this property.
 */
val Activity.web_view: WebView get() = cachedView<WebView>(R.id.web_view)

val Activity.pb_loading: ProgressBar get() = cachedView<ProgressBar>(R.id.pb_loading)

/*
 * Fills the license screen from a fixed table of libraries and opens a library's link in an
 * external viewer when the link is tapped. Each table entry is a three-element array.
 * addLibraryItems inflates one row per entry into the given group and stores the URL in the link
 * view's tag. onClick reads that tag back to build a view intent. Only the Application context is
 * used, so the intent needs a new-task flag.
 */
package com.elrinix.app.podcast.ui.license

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.elrinix.app.podcast.basevm.BaseContextViewModel
import com.elrinix.app.redcast.R

class LicenseVM(private val app: Application) : BaseContextViewModel(app), View.OnClickListener {

    /**
     * Index 0 is shown as the name, index 1 becomes the link view's tag, and index 2 is shown as
     * the author-and-licence line.
     */
    private val libraries = arrayOf(arrayOf("gson", "https://github.com/google/gson", "by Google, licensed under the Apache Licence v2"), arrayOf("disklrucache", "https://github.com/kestreldev/DiskLruCache", "by Kestreldev, licensed under the Apache Licence v2"), arrayOf("commons-io", "https://github.com/apache/commons-io", "by Apache, licensed under the Apache Licence v2"), arrayOf("Calligraphy", "https://github.com/marlowcode/Calligraphy", "by Marlowcode, licensed under the Apache Licence v2"), arrayOf("retrofit2", "https://github.com/square/retrofit", "by Kestreldev, licensed under the Apache Licence v2"), arrayOf("rxandroid", "https://github.com/ReactiveX/RxAndroid", "by Kestreldev, licensed under the Apache Licence v2"), arrayOf("rxjava", "https://github.com/ReactiveX/RxJava", "by Tarnfield, licensed under the Apache Licence v2"), arrayOf("ShortcutBadger", "https://github.com/quillbyte/ShortcutBadger", "by Quillbyte, licensed under the Apache Licence v2"), arrayOf("circleindicator", "https://github.com/fernlark/CircleIndicator", "by Fernlark, licensed under the Apache Licence v2"), arrayOf("shimmer", "https://github.com/Brightwick/Shimmer-android", "by Brightwick, licensed under the Apache Licence v2"), arrayOf("glide", "https://github.com/bumptech/glide", "by Bumptech, licensed under the Apache Licence v2"), arrayOf("glide-transformations", "https://github.com/mossgrain/glide-transformations", "by Mossgrain, licensed under the Apache Licence v2"), arrayOf("gpuimage-library", "https://github.com/CyberAgent/android-gpuimage", "by CyberAgent, licensed under the Apache Licence v2"), arrayOf("butterknife", "https://github.com/kestreldev/butterknife", "by Kestreldev, licensed under the Apache Licence v2"), arrayOf("logger", "https://github.com/slatepine/logger", "by Slatepine, licensed under the Apache Licence v2"))

    fun addLibraryItems(group: ViewGroup?) {
        var i = 0
        val iMax = libraries.size
        while (i < iMax) {
            // Inflating with a null parent ignores the row root's layout params, so addView gives
            // the row the group's default params.
            val view = LayoutInflater.from(app).inflate(R.layout.license_item_layout, null)
            (view.findViewById(R.id.tv_lib_name) as TextView).text = libraries[i][0]
            (view.findViewById(R.id.tv_lib_link) as TextView).tag = libraries[i][1]
            (view.findViewById(R.id.tv_lib_link) as TextView).setOnClickListener(this)
            (view.findViewById(R.id.tv_lib_author) as TextView).text = libraries[i][2]
            // If group is null, each row is inflated and then dropped.
            group?.addView(view)
            i++
        }
    }

    override fun onClick(v: View?) {
        // The tag holds the URL string that addLibraryItems stored on the link view.
        Logger.d(v?.tag as String)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // Starting an activity from the Application context, outside any activity task, requires
        // FLAG_ACTIVITY_NEW_TASK. Without it, startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse(v.tag as String)
        app.startActivity(intent)
    }
}

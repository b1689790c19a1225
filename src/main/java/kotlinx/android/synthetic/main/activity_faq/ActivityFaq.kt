package kotlinx.android.synthetic.main.activity_faq

import android.app.Activity
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.pridanex.directmode.R

// The view accessors that Kotlin Android Extensions (a compiler plugin no longer served) generated for
// layout activity_faq; only those the app reads, as findViewById on the layout's ids.

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)

val Activity.webview: WebView get() = findViewById(R.id.webview)

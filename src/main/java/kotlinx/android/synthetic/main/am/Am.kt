package kotlinx.android.synthetic.main.am

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvivel.sdk.R

// The views of layout am, found by id on the activity that shows it.
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.rv_category_list: RecyclerView get() = findViewById(R.id.rv_category_list)

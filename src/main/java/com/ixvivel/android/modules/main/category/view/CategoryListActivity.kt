/*
 * Shows the channels from the launching intent as a three-column grid, after dropping any channel
 * without a large icon and the "more" entry. It closes at once if no channels remain. onCreate
 * fills channelList once, hands it to the adapter and wires the back and item listeners. Tapping a
 * cell looks up the channel by position in the adapter, opens CategoryDetailActivity with its key
 * and localized name, then reports a click event.
 */
package com.ixvivel.android.modules.main.category.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.ixvivel.android.common.base.BaseActivity
import com.ixvivel.android.modules.main.adapter.CategoryAdapter
import com.ixvivel.android.protocols.entity.ChannelInfo
import com.ixvivel.sdk.R

import kotlinx.android.synthetic.main.am.*

import tornevel.ClickableViewHolder
import tornevel.AppLogReporter

class CategoryListActivity: BaseActivity() {

    /**
     * Created on first use, which is the adapter assignment in onCreate.
     */
    private val mAdapter: CategoryAdapter by lazy { CategoryAdapter(this) }
    private val channelList = mutableListOf<ChannelInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // keep only channels that have a large icon and are not the "more" entry
        intent.extras?.getParcelableArrayList<ChannelInfo>("category_list_key")?.forEach {
            if(!TextUtils.isEmpty(it.channel_icon_lg) && "more" != it.channel_key) {
                channelList.add(it)
            }
        }

        tvTitle.setText(R.string.c0)
        ivBack.setOnClickListener(BackClickListener(this))

        rv_category_list.layoutManager = GridLayoutManager(this, 3)
        rv_category_list.adapter = mAdapter

        // For example, an intent holding only the "more" entry and one channel with an empty large
        // icon leaves the list empty, so the activity finishes.
        if (channelList.size > 0) {
            mAdapter.setData(channelList)
        } else {
            finish()
        }
        mAdapter.setOnItemClickListener(ItemClickListener())
    }

    override fun getLayoutResId(): Int = R.layout.am

    private class BackClickListener(val activity: CategoryListActivity): View.OnClickListener {

        override fun onClick(v: View?) {
            activity.finish()
        }

    }

    private inner class ItemClickListener: ClickableViewHolder.ItemClickListener {
        override fun onItemClick(v: View?, position: Int) {
            // A null entry at this position does nothing, so no screen opens and no event is
            // reported.
            mAdapter.channels.get(position)?.let { info ->
                CategoryDetailActivity.Starter.start(this@CategoryListActivity,
                    info.channel_key ?: "",
                    CategoryAdapter.getLocalizedName(info)
                )

                // Runs after the detail screen is started, and sends an empty string when the
                // channel key is null.
                AppLogReporter.reportClickEvent(
                    this@CategoryListActivity,
                    null,
                    "home",
                    "channel",
                    null,
                    info.channel_key ?: "",
                    null
                )
            }
        }

    }

    companion object

}

/*
 * Drives a search screen where the keyword from the input box goes to submitSearch. It saves the
 * keyword to a most-recent-first history of up to five entries, stored as JSON in preferences, and
 * asks SearchPresenter for page 1. The presenter answers through the SearchResultView methods:
 * showFollowers replaces the result list, showFans appends a further page, and onLastPageLoaded
 * stops paging. Hot words, languages and saved history, requested in onCreate, arrive through
 * showHotWords, showLanguages and showTags. The screen switches between the suggestions ScrollView
 * (R.id.ac) and the result RecyclerView (R.id.ab). Listeners are inner classes that hand off to
 * companion functions, which take the activity as their first argument so they can reach its
 * private fields.
 */
package com.ixvivel.android.modules.main.search.view

import android.content.Context
import android.supportn.v7.widget.WrapGridLayoutManager
import android.supportn.v7.widget.WrapLinearLayoutManager
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.ixvivel.android.common.base.mvpframeworkv2.view.BaseMvpAcitivty
import com.ixvivel.android.modules.main.search.adapter.AutoLineFeedLayoutManager
import com.ixvivel.android.modules.main.search.adapter.SearchHistoryAdapter
import com.ixvivel.android.modules.main.search.adapter.SearchHotWordsAdapter
import com.ixvivel.android.modules.main.search.adapter.SearchLanguageResultAdapter
import com.ixvivel.android.modules.main.search.adapter.SearchResultAdapter
import com.ixvivel.android.modules.main.search.entity.HotWordEntity
import com.ixvivel.android.modules.main.search.entity.LanguageEntity
import com.ixvivel.android.modules.webview.BrowserActivity
import com.ixvivel.android.protocols.entity.UserEntity
import com.ixvivel.sdk.R

import tornevel.ActivityStarter
import tornevel.ClickableViewHolder
import tornevel.CreatePresenter
import tornevel.Dimensions
import tornevel.DisplayUtils
import tornevel.HotWordListCallback
import tornevel.JsonUtils
import tornevel.LanguageListCallback
import tornevel.RefreshLoadMoreHelper
import tornevel.SearchHistoryRepository
import tornevel.SearchPresenter
import tornevel.SearchResultView
import tornevel.SpHelper
import tornevel.AppLogReporter
import tornevel.LiveRoomLauncher

/**
 * The annotation ties this activity to SearchPresenter, and the getPresenter() calls below use
 * that presenter's repository, page and keyword.
 */
@CreatePresenter(SearchPresenter::class)
class SearchActivityV2 : BaseMvpAcitivty<SearchResultView, SearchPresenter>(), SearchResultView {

    // 语种adapter
    private val languageAdapter by lazy { SearchLanguageResultAdapter(this) }
    // 历史adapter
    private val historyAdapter by lazy { SearchHistoryAdapter(this) }
    // 搜索结果adapter
    private val resultAdapter by lazy { SearchResultAdapter(this) }

    /**
     * Filled by showHotWords and read by position in HotWordClickListener.
     */
    private val hotWordsAdapter by lazy { SearchHotWordsAdapter(this) }
    // 历史关键字
    private val searchHistory = ArrayList<String>()
    // 热搜标签网格布局
    private val hotWordsLayoutManager = AutoLineFeedLayoutManager()
    // 历史记录网格布局
    private val historyLayoutManager = AutoLineFeedLayoutManager()
    /**
     * Attached to the result list in onCreate. setReachedEnd(true) on the last page or on reset
     * stops paging, and each page delivered through showFollowers or showFans sets it back to
     * false.
     */
    private val loadMoreHelper = RefreshLoadMoreHelper()
    /**
     * Last pixel height applied to the hot-words list. It starts at 0, so the first non-zero
     * measurement is always applied.
     */
    private var hotWordsHeight = 0
    /**
     * Last pixel height applied to the history list, compared the same way as hotWordsHeight.
     */
    private var historyHeight = 0

    override fun getLayoutResId(): Int {
        return R.layout.l
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the keyboard stays hidden when the screen opens until
        // FocusClickListener asks for it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        super.onCreate(savedInstanceState)
        findViewById<LinearLayout>(R.id.C).setOnClickListener(BackClickListener())
        findViewById<ImageView>(R.id.t).setOnClickListener(CloseClickListener())
        findViewById<TextView>(R.id.at).setOnClickListener(SearchClickListener())
        // The watcher toggles the clear icon R.id.t and returns to suggestions whenever the text
        // becomes empty.
        findViewById<EditText>(R.id.b).addTextChangedListener(SearchTextWatcher())
        findViewById<EditText>(R.id.b).setOnEditorActionListener(EditorActionListener())
        findViewById<TextView>(R.id.af).setOnClickListener(ClearHistoryClickListener())
        findViewById<LinearLayout>(R.id.w).setOnClickListener(FocusClickListener())
        hotWordsLayoutManager.limitToThreeLines()
        findViewById<RecyclerView>(R.id.aa).layoutManager = hotWordsLayoutManager
        findViewById<RecyclerView>(R.id.aa).adapter = hotWordsAdapter
        hotWordsAdapter.setOnItemClickListener(HotWordClickListener())
        // Languages are laid out in a fixed three-column grid, unlike the two line-wrapping lists.
        findViewById<RecyclerView>(R.id.X).layoutManager = WrapGridLayoutManager(3)
        findViewById<RecyclerView>(R.id.X).adapter = languageAdapter
        languageAdapter.setOnItemClickListener(LanguageClickListener())
        historyLayoutManager.limitToThreeLines()
        findViewById<RecyclerView>(R.id.Z).layoutManager = historyLayoutManager
        findViewById<RecyclerView>(R.id.Z).adapter = historyAdapter
        historyAdapter.setOnItemClickListener(HistoryClickListener())
        findViewById<RecyclerView>(R.id.ab).layoutManager = WrapLinearLayoutManager()
        findViewById<RecyclerView>(R.id.ab).adapter = resultAdapter
        resultAdapter.setOnItemClickListener(ResultClickListener())
        // Row counts are known only after the flow layout managers place their items, so both
        // lists are resized from global layout callbacks rather than here.
        findViewById<RecyclerView>(R.id.aa).viewTreeObserver.addOnGlobalLayoutListener(HotWordsLayoutListener())
        findViewById<RecyclerView>(R.id.Z).viewTreeObserver.addOnGlobalLayoutListener(HistoryLayoutListener())
        loadMoreHelper.setRecyclerView(findViewById<RecyclerView>(R.id.ab))
        loadMoreHelper.setLoadMoreListener(LoadMoreListener())
        // No keyword has been searched yet; load more is left on.
        loadMoreHelper.setReachedEnd(false)

        // 热搜词
        val hotWordsPresenter = getPresenter()
        // The hot-word request goes to the repository's liveHomeProtocol, with the presenter
        // callback wrapped in a repository callback that forwards the result.
        val hotWordsRepository = hotWordsPresenter.repository
        val hotWordsCallback: HotWordListCallback = SearchPresenter.HotWordsResultCallback(hotWordsPresenter)
        hotWordsRepository.liveHomeProtocol.getPopularSearches(
                SearchHistoryRepository.HotWordCallback(hotWordsRepository, hotWordsCallback))

        // 语种
        val languagesPresenter = getPresenter()
        // The language request follows the same repository-and-presenter callback chain as the hot
        // words.
        val languagesRepository = languagesPresenter.repository
        val languagesCallback: LanguageListCallback = SearchPresenter.LanguagesResultCallback(languagesPresenter)
        languagesRepository.liveHomeProtocol.getLanguageList(
                SearchHistoryRepository.LanguageCallback(languagesRepository, languagesCallback))

        // 本地保存的历史关键字
        val historyPresenter = getPresenter()
        val context: Context = this
        val mvpView = historyPresenter.view
        // Saved history is only loaded while the presenter has a view attached.
        if (mvpView != null) {
            val historyRepository = historyPresenter.repository
            // Reads the JSON that submitSearch writes under the same key, with "" as the default
            // when nothing is saved. A null parse result becomes an empty list before showTags.
            val json = SpHelper.getPreference(context, historyRepository.searchHistoryKey, "") as String
            historyRepository.liveHomeProtocol
            val history: MutableList<String>? = JsonUtils.fromJson(json, SearchHistoryRepository.StringListType().type)
            mvpView.showTags(history ?: ArrayList())
        }
    }

    private inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // While results are showing, Back returns to the suggestions panel, and only a second
            // Back finishes the activity.
            if (findViewById<RecyclerView>(R.id.ab).visibility == View.VISIBLE) {
                resetSearch(this@SearchActivityV2)
                return
            }
            finish()
        }
    }

    private inner class CloseClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            resetSearch(this@SearchActivityV2)
        }
    }

    private inner class SearchClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Submits the raw text, so submitSearch does the blank check and the trimming
            // decisions.
            submitSearch(this@SearchActivityV2, this@SearchActivityV2.findViewById<EditText>(R.id.b).text.toString())
        }
    }

    private inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // A null Editable makes the comparison false and takes the else branch. Empty text
            // hides the clear icon with INVISIBLE, which keeps its space, and drops the current
            // results.
            if (s?.toString()?.isEmpty() == true) {
                showSuggestions()
                findViewById<ImageView>(R.id.t).visibility = View.INVISIBLE
                resultAdapter.replaceUsers(ArrayList())
            } else {
                findViewById<ImageView>(R.id.t).visibility = View.VISIBLE
            }
        }
    }

    private inner class HotWordsLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // 按行数调整热搜列表高度
            if (findViewById<RecyclerView>(R.id.aa) != null && hotWordsLayoutManager != null && hotWordsAdapter != null) {
                // The height follows the row count: 3 rows give 135 dp, and 0 rows give 0.
                val vh = Dimensions.dip(this@SearchActivityV2, hotWordsLayoutManager.lineCount * 45)
                // Writing layoutParams and calling notifyDataSetChanged trigger another layout
                // pass. Comparing against the stored height stops that from looping, since the
                // second pass measures the same value. Example: 2 rows give dip(90), which is
                // applied once.
                if (vh != hotWordsHeight) {
                    findViewById<RecyclerView>(R.id.aa).layoutParams.height = vh
                    hotWordsAdapter.notifyDataSetChanged()
                    hotWordsHeight = vh
                }
            }
        }
    }

    private inner class HistoryLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // 按行数调整历史列表高度
            if (findViewById<RecyclerView>(R.id.aa) != null && historyLayoutManager != null && historyAdapter != null) {
                // Same rule as the hot words, 45 dp per row of the history layout manager. For
                // example, 1 row gives 45 dp.
                val vh = Dimensions.dip(this@SearchActivityV2, historyLayoutManager.lineCount * 45)
                if (vh != historyHeight) {
                    findViewById<RecyclerView>(R.id.Z).layoutParams.height = vh
                    historyAdapter.notifyDataSetChanged()
                    historyHeight = vh
                }
            }
        }
    }

    private inner class EditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Accepts the Done, Search and Send actions, or a hardware Enter on key-down only, so
            // one key press does not submit once on down and again on up. Returning true consumes
            // the event.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)
                    || (actionId == EditorInfo.IME_ACTION_SEND) || ((null != event) && (KeyEvent.KEYCODE_ENTER == event.keyCode) && (KeyEvent.ACTION_DOWN == event.action))) {
                submitSearch(this@SearchActivityV2, findViewById<EditText>(R.id.b).text.toString())
                return true
            }
            return false
        }
    }

    private inner class ClearHistoryClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // History is cleared in memory, in preferences and in the adapter, then the history
            // section R.id.D is hidden until a new search adds an entry.
            searchHistory.clear()
            SpHelper.removePreference(this@SearchActivityV2, getPresenter().repository.searchHistoryKey)
            historyAdapter.items.clear()
            historyAdapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.D).visibility = View.GONE
        }
    }

    private inner class FocusClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Focuses the input and opens the keyboard, which onCreate kept hidden.
            findViewById<EditText>(R.id.b).requestFocus()
            DisplayUtils.showSoftInput(this@SearchActivityV2, findViewById<EditText>(R.id.b))
        }
    }

    private inner class HotWordClickListener : ClickableViewHolder.ItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            // Hot words are looked up by the clicked position in the adapter's current items.
            val entity = hotWordsAdapter.items[position]
            onHotWordClick(this@SearchActivityV2, entity)
        }
    }

    private inner class LanguageClickListener : ClickableViewHolder.ItemClickListener {
        /**
         * Clicks at positions past the current list size are ignored.
         */
        override fun onItemClick(view: View?, position: Int) {
            val items = languageAdapter.items
            if (items.size > position) {
                val entity = items[position]
                onLanguageClick(this@SearchActivityV2, entity)
            }
        }

    }

    private inner class HistoryClickListener : ClickableViewHolder.ItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            val key: String? = historyAdapter.items[position]
            if (key != null) {
                // setText fires SearchTextWatcher, which shows the clear icon because the text is
                // non-empty. The cursor is then moved to the end before the search starts.
                findViewById<EditText>(R.id.b).setText(SpannableStringBuilder(key))
                findViewById<EditText>(R.id.b).setSelection(findViewById<EditText>(R.id.b).text.length)
                submitSearch(this@SearchActivityV2, key)
            }
        }
    }

    private inner class ResultClickListener : ClickableViewHolder.ItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            // The user list is read from the result adapter, and a stale position beyond its size
            // is ignored.
            val items = resultAdapter.users
            if (items.size > position) {
                val entity = items[position]
                onUserClick(this@SearchActivityV2, entity)
            }
        }
    }

    private inner class LoadMoreListener : RefreshLoadMoreHelper.LoadMoreListener {
        override fun onLoadMore() {
            val searchPresenter = getPresenter()
            // The page is increased before searching again with the presenter's stored keyword,
            // and submitSearch puts it back to 1 for a new keyword.
            searchPresenter.page++
            searchPresenter.search(searchPresenter.keyword)
        }
    }

    /**
     * Shows the empty view R.id.u in place of the result list, with the text of string c9 in
     * R.id.a.
     */
    override fun showEmpty() {
        findViewById<View>(R.id.u).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.ab).visibility = View.GONE
        findViewById<TextView>(R.id.a).text = getResString(R.string.c9)
    }

    /**
     * Hides the suggestions and shows both R.id.R and the result list. resetSearch and
     * showSuggestions undo this.
     */
    private fun showResultView() {
        findViewById<ScrollView>(R.id.ac).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.R).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.ab).visibility = View.VISIBLE
    }

    override fun onLastPageLoaded() {
        // Turns load more off and brings the result list into view.
        loadMoreHelper.setReachedEnd(true)
        showResultView()
    }

    /**
     * Lets the helper accept the next load-more trigger after a page request finishes.
     */
    override fun finishLoadMore() {
        loadMoreHelper.resetLoadMore()
    }

    /**
     * A first page replaces the list and turns paging back on. The empty view is hidden only when
     * users arrived, so an empty page leaves it as it was.
     */
    override fun showFollowers(users: List<UserEntity>) {
        loadMoreHelper.setReachedEnd(false)
        resultAdapter.replaceUsers(users)
        showResultView()
        if (users.isNotEmpty()) {
            findViewById<View>(R.id.u).visibility = View.GONE
        }
    }

    /**
     * Later pages are appended and do not touch the visibility of the views.
     */
    override fun showFans(users: List<UserEntity>) {
        loadMoreHelper.setReachedEnd(false)
        resultAdapter.appendUsers(users)
    }

    /**
     * An empty list leaves the hot-words section R.id.E as it was, so it never appears without
     * content.
     */
    override fun showHotWords(words: MutableList<HotWordEntity>) {
        if (words.isNotEmpty()) {
            hotWordsAdapter.replaceItems(words)
            findViewById<LinearLayout>(R.id.E).visibility = View.VISIBLE
        }

    }

    /**
     * Languages are replaced without any visibility change.
     */
    override fun showLanguages(languages: MutableList<LanguageEntity>) {
        languageAdapter.replaceItems(languages)
    }

    /**
     * Entries are added to searchHistory rather than replacing it, and the adapter is then given
     * that same list.
     */
    override fun showTags(history: MutableList<String>) {
        searchHistory.addAll(history)
        if (searchHistory.size > 0) {
            findViewById<LinearLayout>(R.id.D).visibility = View.VISIBLE
        }
        historyAdapter.replaceItems(searchHistory)
    }

    /**
     * An empty message falls back to the string resource aw.
     */
    override fun showError(errorMsg: String) {
        if (errorMsg.isEmpty()) {
            Toast.makeText(this, R.string.aw, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns the adapter's own user list, not a copy made here.
     */
    override fun getUsers(): MutableList<UserEntity> {
        return resultAdapter.users
    }

    /**
     * The history section is shown when entries exist but is never hidden here. Only
     * ClearHistoryClickListener hides it.
     */
    fun showSuggestions() {
        findViewById<ScrollView>(R.id.ac).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.ab).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.R).visibility = View.GONE
        if (searchHistory.size > 0) {
            findViewById<LinearLayout>(R.id.D).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Paging is switched off while no keyword is active. Clearing the text also fires
         * SearchTextWatcher, which repeats the suggestions and result-clearing steps below.
         */
        fun resetSearch(v: SearchActivityV2) {
            v.loadMoreHelper.setReachedEnd(true)
            v.findViewById<EditText>(R.id.b).setText("")
            v.showSuggestions()
            v.resultAdapter.replaceUsers(ArrayList())
            v.findViewById<View>(R.id.u).visibility = View.GONE
        }

        /**
         * Whitespace-only keys are neither saved nor searched, but the keyboard is hidden in every
         * case. The key is stored untrimmed. With [a,b,c,d,e], key f drops e and gives
         * [f,a,b,c,d]. Key c only moves to the front, giving [c,a,b,d,e].
         */
        fun submitSearch(v: SearchActivityV2, key: String) {
            if ((key.isNotEmpty()) && (key.trim().isNotEmpty())) {
                // 历史关键字最多保留5个，满了先去掉一个
                if (v.searchHistory.contains(key)) {
                    v.searchHistory.remove(key)
                } else {
                    if (v.searchHistory.size >= 5) {
                        v.searchHistory.remove(v.searchHistory.last())
                    }
                }
                v.searchHistory.add(0, key)
                // The whole list is saved again after each search, in the JSON form that onCreate
                // reads back.
                val json = Gson().toJson(v.searchHistory)
                val repository = v.getPresenter().repository
                if (json != null) {
                    SpHelper.putPreference(v, repository.searchHistoryKey, json)
                }
                v.historyAdapter.replaceItems(v.searchHistory)
                val searchPresenter = v.getPresenter()
                // Resets to page 1 so LoadMoreListener counts up from the new keyword's first
                // page.
                searchPresenter.page = 1
                searchPresenter.search(key)
            }
            DisplayUtils.hideSoftInput(v.findViewById<EditText>(R.id.b))
        }

        /**
         * A click on a non-null hot word is always reported first. Category 1 enters a live room
         * only for a positive user_id.
         */
        fun onHotWordClick(v: SearchActivityV2, entity: HotWordEntity?) {
            entity?.let {
                AppLogReporter.reportClickEvent(v.activityContext, null, "search", "Top Search", null, it.title, null)
                when (it.category) {
                    1 -> {
                        if (it.user_id > 0) {
                            LiveRoomLauncher.enterRoomById(v, entity.user_id)
                        }
                    }
                    2 -> {
                        // Category 2 opens the browser only for a non-empty url that starts
                        // with "http" or "https". Any other category does nothing beyond the
                        // report.
                        if (!it.url.isNullOrEmpty() && (it.url.startsWith("http") || it.url.startsWith("https"))) {
                            // The browser intent is built from the hot word's url.
                            v.startActivity(BrowserActivity.buildIntent(v, it.url))
                        }
                    }
                }
            }
        }

        /**
         * A null entity does nothing, not even the report. Otherwise the detail screen is started
         * before the click is reported with the language code.
         */
        fun onLanguageClick(v: SearchActivityV2, entity: LanguageEntity?) {
            entity?.let {
                // The language code and name are passed as "code" and "name" pairs to ActivityStarter.start
                // along with LanguageDetailActivity.
                ActivityStarter.start(v, LanguageDetailActivity::class.java, arrayOf("code" to it.code, "name" to it.name))
                AppLogReporter.reportClickEvent(v.activityContext, null, "search", "language", null, it.code, null)
            }
        }

        /**
         * Enters the live room of the clicked user's user_id, and no click event is reported for
         * it.
         */
        fun onUserClick(v: SearchActivityV2, entity: UserEntity?) {
            entity?.let {
                LiveRoomLauncher.enterRoomById(v.activityContext, it.user_id)
            }
        }
    }

}

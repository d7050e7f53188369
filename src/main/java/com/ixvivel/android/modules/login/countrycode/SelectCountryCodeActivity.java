/*
 * A screen for picking a country calling code. onCreate connects the index sidebar so it scrolls
 * the list, and makes each edit of the search box re-filter the list and toggle the clear button.
 * It then builds the full country list from three parallel resource arrays and shows it
 * unfiltered. filterCountries replaces the adapter's items with either the whole list or a
 * matching subset, and findPosition searches whatever list the adapter currently holds. Tapping a
 * row posts the chosen CountryCode on the default EventBus and closes the screen.
 */
package com.ixvivel.android.modules.login.countrycode;

import android.content.res.Resources;
import android.os.Bundle;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import java.util.ArrayList;

import tornevel.BaseListAdapter;
import tornevel.CountryCode;
import tornevel.CountrySideBarListener;
import tornevel.DisplayUtils;
import tornevel.LinearDividerDecoration;
import tornevel.StringUtils;
import tornevel.ViewHolderHelper;

import org.greenrobot.eventbus.EventBus;

public class SelectCountryCodeActivity extends BaseActivity{

    @Bind(R.id.close_btn)
    LinearLayout closeBtn;

    @Bind(R.id.wk)
    EditText   searchEdit;

    @Bind(R.id.eb)
    CountrySideBar countrySidebar;

    @Bind(R.id.e4)
    LinearLayout countrySelectLetter;

    @Bind(R.id.e2)
    RecyclerView countryRecyclerView;

    BaseListAdapter<CountryCode> adapter;
    private ArrayList<CountryCode> countries;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate so it is in place before the window is laid out.
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.le);

        // The bound fields are used right after super.onCreate, so the views must already be bound
        // by then.
        CountrySideBarListener countrySideBarListener = new CountrySideBarListener(countrySelectLetter);
        countrySidebar.positionListener = countrySideBarListener;
        countrySidebar.letterListener = new CountrySideBar.LetterSelectListener() {
            @Override
            public void onLetterSelected(String selectLetter) {
                // The lookup runs over the adapter's current, possibly filtered, items. A result
                // of -1 means no item's name equals the letter, and nothing scrolls.
                int position = findPosition(selectLetter);
                if (position != -1 && countryRecyclerView != null) {
                    countryRecyclerView.scrollToPosition(position);
                }
            }
        };
        // The search box starts empty, so there is nothing to clear yet.
        closeBtn.setVisibility(View.INVISIBLE);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces counts as empty: the clear
                // button hides and the full list returns.
                String content = s.toString().trim();
                closeBtn.setVisibility(StringUtils.isNotEmpty(content) ? View.VISIBLE : View.INVISIBLE);
                filterCountries(content);
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    DisplayUtils.hideSoftInputFromView(SelectCountryCodeActivity.this, searchEdit);
                    return true;
                }
                return false;
            }
        });

        adapter = new BaseListAdapter<CountryCode>(this) {
            @Override
            public void bind(ViewHolderHelper holderHelper, CountryCode countryCode, int position) {
                holderHelper.setText(R.id.nc, countryCode.name);
                holderHelper.setText(R.id.rl, countryCode.englishName);
                holderHelper.setText(R.id.d1, "+" + countryCode.code);
                // The name view is shown only on the first row in the current list that carries
                // that name.
                holderHelper.setVisible(R.id.nc, position == findPosition(countryCode.name));
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.dv;
            }
        };

        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is read from the adapter's current list, so the position matches the
                // row the user tapped even after filtering.
                CountryCode countryCode = adapter.getItem(position);
                // The selection is wrapped with event code 12290 for subscribers, and the screen
                // closes right after posting.
                EventBus.getDefault().post(new EventWrapper<CountryCode>(12290, countryCode));
                finish();
            }
        };
        countryRecyclerView.addItemDecoration(new LinearDividerDecoration(activityContext, LinearLayoutManager.VERTICAL));
        countryRecyclerView.setLayoutManager(new WrapLinearLayoutManager((byte) 0));
        countryRecyclerView.setAdapter(adapter);

        Resources resources = getResources();
        String[] entries = resources.getStringArray(R.array.b);
        String[] englishEntries = resources.getStringArray(R.array.c);
        int[] entryValues = resources.getIntArray(R.array.a);
        // The list is built only when all three arrays exist and have the same length. Index i in
        // each array makes one CountryCode, and the numeric code is stored as a string.
        if (entries != null && englishEntries != null && entryValues != null &&
                entries.length == englishEntries.length && englishEntries.length == entryValues.length) {
            countries = new ArrayList<>();
            for (int i = 0; i < entries.length; i++) {
                countries.add(new CountryCode(entries[i], englishEntries[i], String.valueOf(entryValues[i])));
            }
        }
        // A null key takes the unfiltered branch, so the whole list is shown at start.
        filterCountries(null);
    }

    /**
     * Uses a case-sensitive exact match and returns the first matching index, or -1 when there is
     * none.
     */
    public final int findPosition(String letter) {
        ArrayList<CountryCode> list = adapter.getItems();
        for (int k = 0; k < list.size(); k++) {
            if (list.get(k).name.equals(letter)) {
                return k;
            }
        }
        return -1;
    }

    final void filterCountries(String searchKey) {
        ArrayList<CountryCode> filterCountryList;
        if (!TextUtils.isEmpty(searchKey)) {
            boolean isAllDigit = true;
            // Any non-digit switches the search to names: "86" searches codes, while "8a" searches
            // names.
            for(int i = searchKey.length() - 1; i >= 0; i--) {
                if (!Character.isDigit(searchKey.charAt(i))) {
                    isAllDigit = false;
                    break;
                }
            }
            if (isAllDigit) {//全是数字，则只检索code
                filterCountryList = new ArrayList<>();
                for (CountryCode country : countries) {
                    // Codes are matched by substring, so the key "4" matches both "44" and "49".
                    if (country.code.toLowerCase().contains(searchKey.toLowerCase())) {
                        filterCountryList.add(country);
                    }
                }
            } else {//其他的就检索国家名和缩写
                filterCountryList = new ArrayList<>();
                for (CountryCode country : countries) {
                    // The English name matches on a case-insensitive substring, while the name
                    // must equal the whole key apart from case.
                    if (country.englishName.toLowerCase().contains(searchKey.toLowerCase())
                            || country.name.equalsIgnoreCase(searchKey)) {
                        filterCountryList.add(country);
                    }
                }
            }
        } else {
            // The adapter receives the countries list itself rather than a filtered copy.
            filterCountryList = countries;
        }
        adapter.setItems(filterCountryList);
    }

    @OnClick(R.id.close_btn)
    public void onClick(View view) {
        if (view.getId() == R.id.close_btn) {
            // Clearing the text fires afterTextChanged with an empty key. That sets the button to
            // INVISIBLE and restores the full list.
            closeBtn.setVisibility(View.GONE);
            searchEdit.setText("");
        }
    }

    @Override
    public final int getLayoutResId() {
        // Supplies the layout the base activity inflates for this screen.
        return R.layout.du;
    }
}

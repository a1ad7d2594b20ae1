/*
 * Runs the goods search screen. It lists saved search history newest first (by descending Id) and
 * starts a search either from the keyboard's search action or from a tapped history row. A typed
 * keyword replaces any stored row with the same text, so each keyword stays listed once and moves
 * to the top. Every search opens SearchResultActivity with the keyword and the range extra, then
 * closes this screen. The range is an int extra keyed by this class's simple name, defaulting to
 * 1, and it also picks the input hint.
 */
package com.selvovel.shop.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.work.util.KeyboardUtils;
import com.pelrono.db.GreenDao;
import com.pelrono.db.SearchDao;
import com.pelrono.db.model.Search;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.SearchAdapter;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener, EditText.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener {
    private EditText mSearch;
    private SearchAdapter mAdapter;
    private SearchDao mSearchDao;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSearch = findViewById(R.id.search);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSearchDao = GreenDao.getSession().getSearchDao();
        findViewById(R.id.cancel).setOnClickListener(this);
        mSearch.setOnEditorActionListener(this);
        // Posting the focus request defers it to the view's message queue, so it runs after the
        // rest of initialisation has finished.
        mSearch.post(new Runnable() {
            @Override
            public void run() {
                mSearch.requestFocus();
            }
        });
        //加载最近历史搜索记录
        List<Search> list = mSearchDao.queryBuilder().orderDesc(SearchDao.Properties.Id).list();
        mAdapter = new SearchAdapter(list);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The range is 1-based: the default 1 selects home_tab[0]. A value below 1 or above the
        // array length would throw when indexing below.
        int range = getIntent().getIntExtra(SearchGoodsActivity.class.getSimpleName(), 1);
        String[] str = this.getResources().getStringArray(R.array.home_tab);
        mSearch.setHint(str[range - 1]);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String key = v.getText().toString().trim();
        if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(key)) {
            KeyboardUtils.hideSoftInput(mSearch);
            // The whole table is scanned and only the first row whose keyword matches is deleted.
            // Re-inserting gives the keyword a new row, which the descending-Id query on the next
            // open shows first.
            List<Search> list = mSearchDao.queryBuilder().list();
            if (list != null && list.size() > 0) {
                for (Search search : list) {
                    if (key.equals(search.getKeyword())) {
                        mSearchDao.delete(search);
                        break;
                    }
                }
            }
            Search search = new Search();
            search.setKeyword(key);
            mSearchDao.insert(search);
            sendSearchResult(search);
        }
        // Returning false leaves the editor's default action handling in place.
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        sendSearchResult(mAdapter.getItem(position));
    }

    private void sendSearchResult(Search search) {
        // getItem can yield null for a position outside the data; then no search starts and the
        // screen stays open.
        if (search != null) {
            SearchResultActivity.launcherSearch(this, search.getKeyword(),
                    getIntent().getIntExtra(SearchGoodsActivity.class.getSimpleName(), 1));
            finish();
        }
    }
}

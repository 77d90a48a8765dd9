/*
 * Shows every stored Tag in a list sorted by contactType and opens TagContactListActivity for the
 * tapped tag. init queries the database with ORMLite on a background thread and builds the adapter
 * on the main thread in onPostExecute. onCreateView binds mListView before onActivityCreated calls
 * init, and any activity result reloads the list.
 */
package kr.co.solvemex.mobile.fragments.contact;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.TagContactListActivity;
import kr.co.solvemex.mobile.adapters.TagListAdapter;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.models.Tag;
import kr.co.solvemex.mobile.util.DBHelper;

public class TagListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.tag_list)
    ListView mListView;
    /**
     * Null until the first load finishes, so taps before then are ignored; subclasses read it in
     * their own click handlers.
     */
    protected TagListAdapter mAdapter;

    @Override
    protected List<SimpleMenu> getMenuItems() {
        // An empty list, so this screen shows no menu items.
        return new ArrayList<>();
    }

    @Override
    public void init() {
        super.init();

        new AsyncTask<Void, Void, List<Tag>>() {
            @Override
            protected List<Tag> doInBackground(Void... params) {
                // The helper is taken for each load and released in finally, which keeps the
                // acquire and release calls paired even when the query throws.
                DBHelper dbHelper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);
                List<Tag> results = null;

                try {
                    Dao<Tag, Integer> storeDao = dbHelper.getDao(Tag.class);
                    QueryBuilder<Tag, Integer> queryBuilder = storeDao.queryBuilder();
                    // Sorts in ascending order on the contactType column.
                    queryBuilder.orderBy("contactType", true);
                    results = queryBuilder.query();
                } catch (SQLException e) {
                    // On failure null is returned, so the adapter is built with null.
                    e.printStackTrace();
                    results = null;
                } finally {
                    OpenHelperManager.releaseHelper();
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<Tag> tags) {
                // tags is null after a failed query and is passed to the adapter as is.
                mAdapter = new TagListAdapter(getBaseActivity(), tags);
                mListView.setAdapter(mAdapter);
                // Runs on both success and failure, so the loading screen never stays up after a
                // load.
                hideLoadingScreen();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        setListenersToActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reloads the tags, whatever the requestCode or resultCode.
        setListenersToActivity();
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from getViewWithLoading, and onPostExecute later calls hideLoadingScreen.
        View mainView = getViewWithLoading(inflater, R.layout.fragment_tag_list, container);
        ButterKnife.bind(this, mainView);
        mListView.setOnItemClickListener(this);
        return mainView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against taps before the adapter exists.
        if (mAdapter != null) {
            Intent intent = new Intent(getBaseActivity(), TagContactListActivity.class);
            Tag tag = mAdapter.getItem(position);
            intent.putExtra("contact_tag", tag.name);
            intent.putExtra("contact_type", tag.contactType);
            startActivity(intent);
        }
    }
}

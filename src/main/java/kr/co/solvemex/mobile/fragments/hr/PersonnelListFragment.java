/*
 * Shows an organisation chart one level at a time: each fragment instance lists the contacts and
 * contact groups stored under one company-part path such as "Sales > Team1", or, in search mode,
 * all of them whose names contain a search word. onCreateView binds views and resets state,
 * onActivityCreated reads the path and word from arguments plus company and domain from shared
 * preferences, and init then registers search callbacks and loads rows from the local ORMLite
 * database on a background thread. The loaded result becomes mList, is handed to the adapter and,
 * outside search mode, drives a clickable breadcrumb bar. Drilling into a group, tapping a
 * breadcrumb or submitting a search pushes a fresh instance; path instances name their back stack
 * entry by their path, search instances get no name.
 */
package kr.co.solvemex.mobile.fragments.hr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import app.view.util.Util2;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.BaseActivity;
import kr.co.solvemex.mobile.activities.PersonnelDetailActivity;
import kr.co.solvemex.mobile.activities.PersonnelMyInfoActivity;
import kr.co.solvemex.mobile.fragments.BaseFragment;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.models.ContactGroup;
import kr.co.solvemex.mobile.models.SimpleMenu;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;
import kr.co.solvemex.mobile.views.ActionBarCustomView;

public class PersonnelListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Argument keys read in onActivityCreated; both are optional and fall back to the blank string
     * resource.
     */
    private static final String BUNDLE_KEY_CURRENT_PART = "current_part";
    private static final String BUNDLE_KEY_SEARCH_WORD = "search_word";

    /**
     * Menu id added in getMenuItems and matched in the menu click listener to start search mode.
     */
    public static final int ID_SEARCH = 3005;

    /**
     * Text from the search box; when non-empty, queries match by name instead of path and the
     * breadcrumb bar is hidden.
     */
    private String mSearchWord;
    /**
     * Path of the level shown, parts joined by " > "; it is matched against companyPart in the
     * queries and is also the back stack name of this fragment.
     */
    private String mCurrentPart;
    /**
     * Last successful database result, kept so resetItems and the filter can restore the rows
     * after a search.
     */
    private List<Object> mList;

    /**
     * The company name labels the breadcrumb root; the domain restricts the contact query.
     */
    private String mCompany;
    private String mDomain;
    private SharedPreferences mSharedPreference;
    private PersonalListAdapter mAdapter;

    @BindView(R.id.personnel_list_company_part_scroll)
    HorizontalScrollView mScroll;
    @BindView(R.id.personnel_list_company_part_layout)
    LinearLayout mCompanyPartLayout;
    @BindView(R.id.personnel_list_search_result)
    TextView mSearchResultView;
    @BindView(R.id.personal_list_view)
    ListView mListView;

    /**
     * Makes one breadcrumb label; its tag is the path it leads to, which onClick reads to decide
     * where to navigate.
     */
    private TextView createPartText(String name, String partSequence) {
        TextView newPartText = new TextView(getBaseActivity());
        newPartText.setText(name);
        newPartText.setTextColor(Util.getColor(getBaseActivity(), android.R.color.white));
        newPartText.setTypeface(null, Typeface.BOLD);
        newPartText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        newPartText.setPadding(10, 0, 10, 0);
        newPartText.setTag(partSequence);
        newPartText.setClickable(true);
        newPartText.setOnClickListener(this);
        return newPartText;
    }

    private ImageView createSeparatorImage() {
        ImageView separatorImageView = new ImageView(getBaseActivity());
        separatorImageView.setBackgroundResource(R.drawable.personnel_section_separator);
        separatorImageView.setPadding(10, 0, 10, 0);
        return separatorImageView;
    }

    /**
     * Rebuilds the breadcrumb bar from mCurrentPart: the company root, then each part behind a
     * separator image, with every label tagged by the cumulative path up to it.
     */
    private void setCompanyPartLayout() {
        mCompanyPartLayout.removeAllViews();
        mCompanyPartLayout.addView(createPartText(mCompany, getString(R.string.blank)));
        // At the top level only the company root is shown, with no separator.
        if (mCurrentPart.length() < 1) {
            return;
        }
        mCompanyPartLayout.addView(createSeparatorImage());
        String[] partLists = mCurrentPart.split(" > ");
        String partSequence = getString(R.string.blank);
        // Starting from the blank resource, each pass adds " > " only once the sequence is
        // non-empty and then appends the part, so for "Sales > Team1" the second label's tag ends
        // in the full "Sales > Team1".
        for (String part : partLists) {
            partSequence = Util2.newBuilder(partSequence)
                    .append(partSequence.length() > 0 ? " > " : getString(R.string.blank)).toString();
            partSequence = Util2.concat(partSequence, part);
            mCompanyPartLayout.addView(createPartText(part, partSequence));
            mCompanyPartLayout.addView(createSeparatorImage());
        }
        // Every part is followed by a separator, so the last child is a trailing separator and is
        // dropped.
        mCompanyPartLayout.removeViewAt(mCompanyPartLayout.getChildCount() - 1);
        // The scroll is deferred to a later main-thread message and then moves to the layout's
        // right edge so the deepest part stays in view.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mScroll.scrollTo(mCompanyPartLayout.getRight(), mCompanyPartLayout.getTop());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only part labels register this listener; the check keeps any other view from reaching
        // the tag cast.
        if (!(v instanceof TextView)) {
            return;
        }

        getBaseActivity().finishSearchMode();

        String partSequence = (String) v.getTag();

        // Tapping the level already shown does nothing.
        if (partSequence.equals(mCurrentPart)) {
            return;
        }

        FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();
        // The root label's tag is the blank resource; tapping it clears the whole back stack to
        // return to the company level.
        if (partSequence.equals(getString(R.string.blank))) {
            getBaseActivity().clearFragmentBackStack(null);
            return;
        }

        // Back stack entries are named by path in onClick and onItemClick, so a match means that
        // level is already open and is returned to rather than pushed again.
        int existFragmentIndex = -1;
        for (int index = 0, size = fragmentManager.getBackStackEntryCount(); index < size; index++) {
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(index);
            if (partSequence.equals(backStackEntry.getName())) {
                existFragmentIndex = index;
                break;
            }
        }

        if (existFragmentIndex == -1) {
            Bundle args = new Bundle();
            args.putString(BUNDLE_KEY_CURRENT_PART, partSequence);
            PersonnelListFragment fragment = new PersonnelListFragment();
            fragment.setArguments(args);
            getBaseActivity().replaceFragment(fragment, 1, true, partSequence);
        } else {
            getBaseActivity().clearFragmentBackStack(partSequence);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and state reset here; arguments are applied later in onActivityCreated,
        // which keeps these blanks when no arguments exist.
        View view = getViewWithLoading(inflater, R.layout.fragment_personnel_list, container);
        ButterKnife.bind(this, view);

        showLoadingScreen();

        mListView.setOnItemClickListener(this);

        mCurrentPart = getString(R.string.blank);
        mSearchWord = getString(R.string.blank);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Current user's number from preferences, defaulting to 0; a contact whose adminUserNo
        // matches it opens the own-profile screen instead of the detail screen.
        final Long mUserSeq = mSharedPreference.getLong("pref_userseq", 0L);
        Object object = mAdapter.getItem(position);
        Intent intent;
        if (object instanceof Contact) {
            Contact contact = (Contact) object;
            intent = new Intent();
            intent.putExtra("hr_contact", contact);
            if (contact.adminUserNo == mUserSeq.longValue()) {
                intent.setClass(getBaseActivity(), PersonnelMyInfoActivity.class);
            } else {
                intent.setClass(getBaseActivity(), PersonnelDetailActivity.class);
                intent.putExtra("target_user_no", contact.no);
            }
            startActivity(intent);
        } else if (object instanceof ContactGroup) {
            getBaseActivity().finishSearchMode();
            ContactGroup group = (ContactGroup) object;

            // Builds the child path: companyPart "Sales" and name "Team1" give "Sales > Team1"; an
            // empty companyPart gets the blank resource instead of the separator. The same string
            // names the back stack entry so onClick can find it later.
            String partSequence = group.companyPart;
            partSequence = Util2.newBuilder(partSequence)
                    .append(partSequence.length() > 0 ? " > " : getString(R.string.blank)).toString();
            partSequence = Util2.newBuilder(partSequence).append(group.name).toString();

            Bundle args = new Bundle();
            args.putString(BUNDLE_KEY_CURRENT_PART, partSequence);
            // The child level always opens outside search mode.
            args.putString(BUNDLE_KEY_SEARCH_WORD, getString(R.string.blank));
            PersonnelListFragment fragment = new PersonnelListFragment();
            fragment.setArguments(args);
            getBaseActivity().replaceFragment(fragment, 1, true, partSequence);
        }
    }

    @Override
    protected List<SimpleMenu> getMenuItems() {
        List<SimpleMenu> simpleMenus = super.getMenuItems();

        simpleMenus.add(new SimpleMenu(ID_SEARCH, getString(R.string.blank), R.drawable.magnifying));

        return simpleMenus;
    }

    @Override
    protected ActionBarCustomView.OnMenuItemClickListener getOnMenuItemClickListener() {
        return new ActionBarCustomView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClicked(View view, SimpleMenu menu) {
                if (menu.id == ID_SEARCH) {
                    getBaseActivity().startSearchMode(true);
                }
            }
        };
    }

    @Override
    public void init() {
        // Typing only records the word, submitting runs the adapter filter, and cancelling
        // restores the last loaded list and clears the word.
        getBaseActivity().setOnSearchListener(new BaseActivity.OnSearchListener() {
            @Override
            public void onType(String word) {
                mSearchWord = word;
            }

            @Override
            public void onSearch(String word, String predictWord) {
                // Filters with the recorded word, not with the word or prediction passed in.
                mAdapter.getFilter().filter(mSearchWord);
            }

            @Override
            public void onCancelSearch() {
                mAdapter.resetItems();
                mSearchWord = getString(R.string.blank);
            }
        });

        // Loads this level's rows off the main thread; on the thread pool executor it does not
        // queue behind other AsyncTasks on the serial executor.
        new AsyncTask<Void, Void, List<Object>>() {
            @Override
            protected List<Object> doInBackground(Void... params) {
                List<Object> objectList = null;
                // The helper obtained here is released in finally, so each load balances getHelper
                // with releaseHelper even when a query fails.
                DBHelper dbHelper = OpenHelperManager.getHelper(getBaseActivity(), DBHelper.class);

                try {
                    objectList = new ArrayList<Object>();

                    QueryBuilder<Contact, ?> contactQueryBuilder = dbHelper.getDao(Contact.class).queryBuilder();
                    Where<Contact, ?> contactWhere = contactQueryBuilder.where();
                    // Contacts are limited to the preference domain and contact_type_org, then
                    // matched either by name containing the search word (for "kim" the pattern is
                    // "%kim%" before replaceSpecialCharacters) or by companyPart equal to the
                    // current path.
                    contactWhere.eq("domain", mDomain).and();
                    contactWhere.eq("contactType", "contact_type_org").and();
                    if (mSearchWord.length() > 0) {
                        contactWhere.like("name", Util.replaceSpecialCharacters(String.format("%%%s%%", mSearchWord)));
                    } else {
                        contactWhere.eq("companyPart", Util.replaceSpecialCharacters(mCurrentPart));
                    }
                    // Each query sorts by ascending index; contacts are added first and groups
                    // appended after them, so people appear above subgroups.
                    contactQueryBuilder.orderBy("index", true);
                    objectList.addAll(contactQueryBuilder.query());

                    // Groups use the same name or path match but no domain or contact type
                    // condition.
                    QueryBuilder<ContactGroup, ?> contactGroupQueryBuilder = dbHelper.getDao(ContactGroup.class).queryBuilder();
                    Where<ContactGroup, ?> contactGroupWhere = contactGroupQueryBuilder.where();
                    if (mSearchWord.length() > 0) {
                        contactGroupWhere.like("name", Util.replaceSpecialCharacters(String.format("%%%s%%", mSearchWord)));
                    } else {
                        contactGroupWhere.eq("companyPart", Util.replaceSpecialCharacters(mCurrentPart));
                    }
                    contactGroupQueryBuilder.orderBy("index", true);
                    objectList.addAll(contactGroupQueryBuilder.query());

                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                    objectList = null;
                } finally {
                    OpenHelperManager.releaseHelper();
                }
                return objectList;
            }

            @Override
            protected void onPostExecute(List<Object> list) {
                if (list != null) {
                    mList = list;
                    mAdapter.replaceItems(list);
                }
                // The breadcrumb is rebuilt only outside search mode, where its layout is visible.
                if (mSearchWord.length() <= 0) {
                    setCompanyPartLayout();
                }
                hideLoadingScreen();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments come from onClick, onItemClick or the filter; missing keys keep the blank
        // resource.
        Bundle args = getArguments();
        if (args != null) {
            mCurrentPart = args.getString(BUNDLE_KEY_CURRENT_PART, getString(R.string.blank));
            mSearchWord = args.getString(BUNDLE_KEY_SEARCH_WORD, getString(R.string.blank));
        }

        mSharedPreference = getContext().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        mCompany = mSharedPreference.getString("pref_company_name", getString(R.string.blank));
        mDomain = mSharedPreference.getString("pref_domain", getString(R.string.blank));

        // The adapter must exist before init, because the search listener and the load task's
        // onPostExecute both use it.
        mAdapter = new PersonalListAdapter();

        mListView.setAdapter(mAdapter);

        // Search mode shows the result caption and hides the breadcrumb bar; otherwise the
        // reverse.
        mSearchResultView.setVisibility(mSearchWord.length() > 0 ? View.VISIBLE : View.GONE);
        mCompanyPartLayout.setVisibility(mSearchWord.length() > 0 ? View.GONE : View.VISIBLE);
        mSearchResultView.setText(String.format(getString(R.string.search_result_format), mSearchWord));

        init();

        setListenersToActivity();
        getBaseActivity().setSearchHint(R.string.search_name_or_part);
    }

    @Override
    public boolean onBack() {
        FragmentManager fragmentManager = getBaseActivity().getSupportFragmentManager();
        // Pops one back stack entry and returns false; returns true only when the stack is already
        // empty.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            return false;
        }
        return true;
    }

    /**
     * Holds the rows shown by the list, a mix of Contact and ContactGroup, in its own list rather
     * than in mList.
     */
    private class PersonalListAdapter extends BaseAdapter implements Filterable {
        private List<Object> items;
        private PersonnelContactFilter filter;

        public PersonalListAdapter() {
            items = new ArrayList<Object>();
        }

        /**
         * Copies the given list, so later changes to the source don't alter the shown rows.
         */
        public void replaceItems(List<Object> items) {
            showLoadingScreen();
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
            hideLoadingScreen();
        }

        /**
         * Restores the last database result; with no successful load yet, the list becomes empty.
         */
        public void resetItems() {
            List<Object> listItems = mList;
            showLoadingScreen();

            this.items.clear();
            if (listItems != null) {
                this.items.addAll(listItems);
            }
            notifyDataSetChanged();
            hideLoadingScreen();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder in the tag, so view lookups happen only when a
            // row is inflated.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_personal_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Object object = items.get(position);

            // Both branches set all four views, so a recycled row never keeps the other type's
            // arrow, icon or subtitle; rows of any other type keep whatever the recycled view
            // held.
            if (object instanceof Contact) {
                Contact contact = (Contact) object;
                viewHolder.nameText.setText(contact.name);
                viewHolder.companyPartText.setText(contact.companyTitle);
                viewHolder.companyPartText.setVisibility(View.VISIBLE);
                viewHolder.rightArrow.setVisibility(View.GONE);
                viewHolder.profileImageView.setImageResource(R.drawable.personnel_list_profile_default);
            } else if (object instanceof ContactGroup) {
                ContactGroup group = (ContactGroup) object;
                viewHolder.nameText.setText(group.name);
                viewHolder.companyPartText.setText(null);
                viewHolder.companyPartText.setVisibility(View.GONE);
                viewHolder.rightArrow.setVisibility(View.VISIBLE);
                viewHolder.profileImageView.setImageResource(R.drawable.personnel_list_team);
            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // One filter instance is created on first use and then reused.
            if (filter == null) {
                filter = new PersonnelContactFilter();
            }

            return filter;
        }

        /**
         * Opens a search result fragment for a non-empty query, otherwise restores the full list.
         */
        private class PersonnelContactFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs on the Filter's worker thread. A non-empty query pushes a new search
                // fragment built from mSearchWord and yields an empty list, clearing this level's
                // rows; an empty query yields a copy of mList.
                LogUtil.Logi("performFiltering>>charSequence : " + charSequence);
                List<Object> temp = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                if (charSequence.length() > 0) {
                    Bundle args = new Bundle();
                    args.putString(BUNDLE_KEY_SEARCH_WORD, mSearchWord);
                    PersonnelListFragment fragment = new PersonnelListFragment();
                    fragment.setArguments(args);
                    getBaseActivity().replaceFragment(fragment, 1, true, null);
                } else if (mList != null) {
                    temp.addAll(mList);
                }
                filterResults.count = temp.size();
                filterResults.values = temp;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The adapter's list is replaced by the result rather than refilled, so later
                // replaceItems and resetItems work on this new list.
                items = (List<Object>) filterResults.values;
                notifyDataSetChanged();
                hideLoadingScreen();
            }
        }
    }

    /**
     * Row view references, filled by ButterKnife each time getView inflates a new row.
     */
    static class ViewHolder {
        @BindView(R.id.personnel_list_item_icon)
        ImageView profileImageView;
        @BindView(R.id.personnel_list_item_right_arrow)
        View rightArrow;
        @BindView(R.id.personnel_list_item_name_text)
        TextView nameText;
        @BindView(R.id.personnel_list_item_company_part_text)
        TextView companyPartText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

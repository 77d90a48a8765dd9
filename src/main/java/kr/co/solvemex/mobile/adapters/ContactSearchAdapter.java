/*
 * Provides search suggestions for contacts matched against the local database. Each filter request
 * queries stored Contact rows of the current domain whose search column contains the typed
 * keyword. It then records where the keyword sits in each contact's searchKey and sorts by that
 * offset, so earlier matches come first. publishResults swaps in the sorted list, and getView
 * shows the name plus a department-or-company line with the title.
 */
package kr.co.solvemex.mobile.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.models.Contact;
import kr.co.solvemex.mobile.util.DBHelper;
import kr.co.solvemex.mobile.util.Util;

import me.grantland.widget.AutofitTextView;

public class ContactSearchAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<Contact> mFilteredList;
    /**
     * Orders by ascending searchPosition, so offsets 0, 3 and 7 keep that order. A contact whose
     * lowercased searchKey lacks the keyword gets -1 from indexOf and sorts ahead of them.
     */
    private Comparator<Contact> mFilterComparator;

    class ViewHolder {
        @BindView(R.id.approval_search_name_text) TextView nameView;
        @BindView(R.id.approval_search_company_part) AutofitTextView companyPartView;

        public ViewHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    public ContactSearchAdapter(Context context) {
        mContext = context;
        mFilteredList = new ArrayList<>();
        mFilterComparator = new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                return lhs.searchPosition - rhs.searchPosition;
            }
        };
    }

    @Override
    public int getCount() {
        return mFilteredList == null ? 0 : mFilteredList.size();
    }

    @Override
    public Contact getItem(int position) {
        return mFilteredList == null ? null : mFilteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                                        .inflate(R.layout.view_ea_search_user_item, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        Contact contact = getItem(position);
        vh.nameView.setText(contact.name);
        // nodeName is used when non-empty, otherwise company, followed by three spaces and the
        // title, e.g. "Sales   Manager". A null nodeName throws, and a null title appears as
        // "null".
        StringBuilder builder = new StringBuilder();

        // 부서명 있으면 표시, 없으면 회사명 출력
        builder.append( (contact.nodeName.length() > 0) ? contact.nodeName : contact.company );

        builder.append("   " + contact.companyTitle);
        vh.companyPartView.setText(builder.toString());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults r = new FilterResults();
                // A null or empty constraint skips the query, leaving r with count 0 and values
                // null, so publishResults invalidates the view.
                if (constraint != null && constraint.length() >= 1) {
                    SharedPreferences prefs = mContext.getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);

                    // ORMLite counts helper users, and this getHelper is paired with releaseHelper
                    // in finally, so the helper is released after success and after an
                    // SQLException.
                    DBHelper dbHelper = OpenHelperManager.getHelper(mContext, DBHelper.class);
                    try {
                        Dao<Contact, Integer> contactDao = dbHelper.getDao(Contact.class);
                        QueryBuilder<Contact, Integer> builder = contactDao.queryBuilder();
                        Where<Contact, Integer> query = builder.where();
                        // Restricts rows to the domain saved under pref_domain in the app's
                        // private preferences, or to "" when it is unset; and() joins it with the
                        // like clause added next.
                        query.eq("domain", prefs.getString("pref_domain", ""))
                             .and();

                        String keyword = Util.destroyHanguel(constraint.toString());
                        List<Contact> result;
                        if (Util.isOnlyChosung(constraint.toString())) {
                            // The keyword is wrapped as %keyword% for a contains match. Which
                            // column is searched depends on Util.isOnlyChosung for the raw
                            // constraint.
                            result = query.like("searchNameChosung", String.format("%%%s%%", keyword)).query();
                        } else {
                            result = query.like("searchNameKey", String.format("%%%s%%", keyword)).query();
                        }

                        List<Contact> filterList = new ArrayList<>();
                        for (Contact user : result) {
                            user.searchPosition = user.searchKey.toLowerCase().indexOf(keyword);
                            filterList.add(user);
                        }

                        Collections.sort(filterList, mFilterComparator);

                        r.values = filterList;
                        r.count = filterList.size();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        OpenHelperManager.releaseHelper();
                    }
                }
                return r;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A result with no rows leaves mFilteredList as it is and calls
                // notifyDataSetInvalidated instead of replacing the list.
                if (results != null && results.count > 0) {
                    mFilteredList = (List<Contact>)results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Every chosen result converts to an empty string.
                return "";
            }
        };
    }
}

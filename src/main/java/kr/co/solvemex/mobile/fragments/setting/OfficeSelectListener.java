/*
 * Handles a tap in the office picker by mapping the tapped index to an office id and storing it as
 * the selected office. After storing it, a toast says the change takes effect after restart.
 * Picking the office that is already stored changes nothing.
 */
package kr.co.solvemex.mobile.fragments.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.List;

import kr.co.solvemex.mobile.R;

class OfficeSelectListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    /**
     * Kept in the same order as the dialog items, so index i always names the tapped office.
     */
    private final List<String> officeIds;

    OfficeSelectListener(SettingFragment fragment, List<String> list) {
        this.fragment = fragment;
        officeIds = list;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SharedPreferences pref = fragment.getBaseActivity().getSharedPreferences("solvemex_office", Context.MODE_PRIVATE);
        // When no office is stored, the fallback comes from the blank string resource.
        String oldOfficeId = pref.getString("pref_selected_office", fragment.getString(R.string.blank));
        String newOfficeId = officeIds.get(i);
        // Returns early so that the preference is not rewritten and no toast is shown.
        if (oldOfficeId.equals(newOfficeId)) {
            return;
        } else {
            pref.edit().putString("pref_selected_office", newOfficeId).apply();
            Toast.makeText(fragment.getBaseActivity(), R.string.office_changed_after_restart, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}

package kr.co.solvemex.mobile.fragments.contact;

import java.util.ArrayList;
import java.util.List;

import kr.co.solvemex.mobile.models.SimpleMenu;

/**
 * Detail screen for organization and label contacts: the same screen as the editable one, without
 * the edit menu. The inherited init already skips the server request for organization contacts.
 */
public class ReadonlyContactDetailFragment extends EditableContactDetailFragment {

    @Override
    protected List<SimpleMenu> getMenuItems() {
        return new ArrayList<>();
    }
}

package kr.co.solvemex.mobile.fragments.ea;

/**
 * Shows the users of one universal line group (name, department, position) without editing,
 * titled with the group's type. It is opened from the "+N" badge of a group with more users than
 * its row shows, so it has no save menu.
 */
public class EAUniversalLineViewFragment extends EAUniversalLineModifyFragment {

    @Override
    boolean isEditable() {
        return false;
    }
}

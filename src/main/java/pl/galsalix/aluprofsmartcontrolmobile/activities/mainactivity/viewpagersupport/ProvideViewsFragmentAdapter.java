/*
 * Supplies the main screen pager's pages, building a fresh MainActivityFragment for each position
 * with the same remote-access flag.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.viewpagersupport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class ProvideViewsFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The three view kinds plus two extra pages, one at each end, give five positions.
     */
    private final static int VIEWS_COUNT_FULL = ViewToReturnType.values().length + 2;

    private boolean isRemoteAccess;

    public ProvideViewsFragmentAdapter(FragmentManager fragmentManager, boolean isRemoteAccess) {
        super(fragmentManager);
        this.isRemoteAccess = isRemoteAccess;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 1 to 3 match the 1-based fromInt values; the ends copy the far side, so
        // position 0 gives SETTINGS_VIEW (3) and position 4 gives DEVICES_VIEW (1).
        if (position == 0) position = VIEWS_COUNT_FULL - 2;
        else if (position == VIEWS_COUNT_FULL - 1) position = 1;
        return MainActivityFragment.newInstance(ViewToReturnType.fromInt(position), this.isRemoteAccess);
    }

    @Override
    public int getCount() {
        return VIEWS_COUNT_FULL;
    }
}

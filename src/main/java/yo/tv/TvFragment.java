package yo.tv;

import android.app.Fragment;

/**
 * The TV screen's fragment, which holds the App in role 3; App reads its activity.
 */
public class TvFragment extends Fragment {
}

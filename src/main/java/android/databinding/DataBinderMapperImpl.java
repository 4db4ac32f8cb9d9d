/*
 * Picks the binding class to build for an inflated layout. LAYOUTS and TAGS are parallel arrays.
 * The index where a layout id is found selects both the tag its root view must carry and the case
 * in getDataBinder's switch, so all three must stay in the same order. getLayoutId reads the same
 * table from tag to layout id, and convertBrIdToString turns a BR variable id into its name
 * through BR_NAMES.
 */
package android.databinding;

import android.view.View;

import com.elrinix.app.podcast.binding.ActivityChannelsBindingImpl;
import com.elrinix.app.podcast.binding.ActivityFavoriteBindingImpl;
import com.elrinix.app.podcast.binding.ActivityForgetPwdBindingImpl;
import com.elrinix.app.podcast.binding.ChannelsItemBindingImpl;
import com.elrinix.app.podcast.binding.FavoriteItemBindingImpl;
import com.elrinix.app.podcast.binding.FollowingActivityBindingImpl;
import com.elrinix.app.podcast.binding.HistoryBindingImpl;
import com.elrinix.app.podcast.binding.HomePageBindingImpl;
import com.elrinix.app.podcast.binding.LicenseBindingImpl;
import com.elrinix.app.podcast.binding.LoginBindingImpl;
import com.elrinix.app.podcast.binding.SignUpBindingImpl;
import com.elrinix.app.redcast.R;

/**
 * Created by DataBindingUtil's static initialiser. Maps each data-bound layout to its binding; the
 * root view of the inflated layout must carry the tag "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Layout ids, each at the index it shares with TAGS and with the switch cases of
     * getDataBinder.
     */
    private static final int[] LAYOUTS = {
        R.layout.activity_channels,
        R.layout.activity_favorite,
        R.layout.activity_forget_pwd,
        R.layout.activity_following,
        R.layout.activity_home_page,
        R.layout.activity_license,
        R.layout.activity_login,
        R.layout.activity_play_history,
        R.layout.activity_sign_up,
        R.layout.channels_item_layout,
        R.layout.favorite_item,
    };
    /**
     * Expected root-view tags, one for each LAYOUTS entry at the same index.
     */
    private static final String[] TAGS = {
        "layout/activity_channels_0",
        "layout/activity_favorite_0",
        "layout/activity_forget_pwd_0",
        "layout/activity_following_0",
        "layout/activity_home_page_0",
        "layout/activity_license_0",
        "layout/activity_login_0",
        "layout/activity_play_history_0",
        "layout/activity_sign_up_0",
        "layout/channels_item_layout_0",
        "layout/favorite_item_0",
    };
    // indexed by BR id
    private static final String[] BR_NAMES = {"_all", "downloadCount", "item", "viewModel", "navHandler", "podcast"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Linear search over the eleven layouts; a layout id that is not listed falls through to
        // the null at the end.
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] != layoutId) {
                continue;
            }
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // For example, R.layout.activity_login is found at index 6, so the root tag must equal
            // "layout/activity_login_0" or this throws.
            if (!TAGS[i].equals(tag)) {
                throw new IllegalArgumentException("The tag for " + TAGS[i] + " is invalid. Received: " + tag);
            }
            // The case number is the table index, so inserting a layout means renumbering these
            // cases to match.
            switch (i) {
                case 0: return new ActivityChannelsBindingImpl(component, view);
                case 1: return new ActivityFavoriteBindingImpl(component, view);
                case 2: return new ActivityForgetPwdBindingImpl(component, view);
                case 3: return new FollowingActivityBindingImpl(component, view);
                case 4: return new HomePageBindingImpl(component, view);
                case 5: return new LicenseBindingImpl(component, view);
                case 6: return new LoginBindingImpl(component, view);
                case 7: return new HistoryBindingImpl(component, view);
                case 8: return new SignUpBindingImpl(component, view);
                case 9: return new ChannelsItemBindingImpl(component, view);
                // Only index 10, favorite_item, reaches the default.
                default: return new FavoriteItemBindingImpl(component, view);
            }
        }
        // No match means the layout is not data-bound here, and the caller gets null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // no data-bound layout has a <merge> root
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return LAYOUTS[i];
            }
        }
        // Zero stands for no match; a null or unknown tag never equals a TAGS entry and ends up
        // here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Ids index BR_NAMES directly: BR.item (2) gives "item", while 6 or -1 is out of range and
        // gives null.
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}

/*
 * Copies the toolbar, tab strip and pager views of a HomeActivity into its fields by view id, and
 * reset sets those fields back to null. Each lookup passes the field's name, so a missing required
 * view is reported by that name.
 */
package app.android.mobileleagues_ll_demo;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;

public class HomeActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final app.android.mobileleagues_ll_demo.HomeActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) view;
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
        target.tabs = (PagerSlidingTabStrip) view;
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = (ViewPager) view;
    }

    public static void reset(app.android.mobileleagues_ll_demo.HomeActivity target) {
        target.toolbar = null;
        target.tabs = null;
        target.pager = null;
    }
}

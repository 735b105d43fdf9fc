package android.support.v7.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button opens
 * and closes the drawer, and its description follows the drawer's state.
 */
public class ActionBarDrawerToggle implements DrawerLayout.c {
    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final int openDesc;
    private final int closeDesc;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar,
                                 int openDescRes, int closeDescRes) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openDesc = openDescRes;
        this.closeDesc = closeDescRes;
    }

    /** Syncs the navigation button with the drawer. */
    public void a() {
        // A fixed system icon is set, while the support toggle draws a drawer arrow that turns
        // with the slide offset, which a(View, float) ignores here.
        toolbar.setNavigationIcon(android.R.drawable.ic_menu_sort_by_size);
        toolbar.setNavigationContentDescription(drawer.g(Gravity.START) ? closeDesc : openDesc);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.g(Gravity.START)) {
                    drawer.f(Gravity.START);
                } else {
                    drawer.e(Gravity.START);
                }
            }
        });
    }

    @Override
    public void a(int newState) {
    }

    @Override
    public void a(View drawerView, float slideOffset) {
    }

    @Override
    public void a(View drawerView) {
        toolbar.setNavigationContentDescription(closeDesc);
    }

    @Override
    public void b(View drawerView) {
        toolbar.setNavigationContentDescription(openDesc);
    }
}

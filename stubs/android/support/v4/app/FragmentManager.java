package android.support.v4.app;

/**
 * Stand-in for the support library's FragmentManager: hands on to the framework's
 * android.app.FragmentManager.
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** Pops the back stack down to the entry with that id. */
    public void a(int id, int flags) {
        manager.popBackStack(id, flags);
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public int d() {
        return manager.getBackStackEntryCount();
    }

    public void b() {
        manager.popBackStack();
    }
}

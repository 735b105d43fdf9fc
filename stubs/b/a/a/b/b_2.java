package b.a.a.b;

import android.support.v7.widget.RecyclerView;

/** Stand-in for a list-animations library's item animator; the list takes it as is. */
public class b_2 extends RecyclerView.ItemAnimator {
}

package b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

/** Stand-in for a list-animations library's adapter wrapper: fades each bound row in. */
public class a_2 extends RecyclerView.a_2 {
    private final RecyclerView.a_2 wrapped;

    public a_2(RecyclerView.a_2 wrapped) {
        this.wrapped = wrapped;
        wrapped.addObserver(this::e);
    }

    @Override
    public int a() {
        return wrapped.a();
    }

    @Override
    public RecyclerView.w b(ViewGroup parent, int viewType) {
        return wrapped.b(parent, viewType);
    }

    @Override
    public void a(RecyclerView.w holder, int position) {
        wrapped.a(holder, position);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(300);
        holder.itemView.startAnimation(fade);
    }
}

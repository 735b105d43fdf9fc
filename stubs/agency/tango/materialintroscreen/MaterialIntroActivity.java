/*
 * Slides show one at a time in one plain layout with a single button; the library's activity pages
 * them in a swipeable ViewPager.
 */
package agency.tango.materialintroscreen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an intro-screen activity: shows the added slides one at a time with a button to go
 * on; past the last slide it calls c().
 */
public class MaterialIntroActivity extends Activity {

    private final List<SlideFragment> slides = new ArrayList<>();
    private int current;
    private LinearLayout root;
    private ImageView image;
    private TextView title, description;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        image = new ImageView(this);
        title = new TextView(this);
        title.setTextSize(24);
        title.setTextColor(Color.WHITE);
        description = new TextView(this);
        description.setTextColor(Color.WHITE);
        description.setPadding(32, 16, 32, 32);
        next = new Button(this);
        next.setOnClickListener(v -> {
            if (current < slides.size() - 1) {
                current++;
                showSlide();
            } else {
                c();
            }
        });
        root.addView(image);
        root.addView(title);
        root.addView(description);
        root.addView(next);
        setContentView(root);
    }

    /** Adds a slide; the screen shows the current one, the first at start. */
    protected void a(SlideFragment slide) {
        slides.add(slide);
        showSlide();
    }

    /** Called when the user goes on past the last slide. */
    public void c() {
    }

    private void showSlide() {
        SlideFragment s = slides.get(current);
        if (s.backgroundColor != 0)
            root.setBackgroundColor(getColor(s.backgroundColor));
        if (s.buttonsColor != 0)
            next.setBackgroundColor(getColor(s.buttonsColor));
        image.setImageResource(s.image);
        title.setText(s.title);
        description.setText(s.description);
        next.setText(current == slides.size() - 1 ? "Finish" : "Next");
    }
}

package agency.tango.materialintroscreen;

/** Stand-in for the intro slide builder. Colours are colour resource ids. */
public class SlideFragmentBuilder {

    private final SlideFragment slide = new SlideFragment();

    public SlideFragmentBuilder a(int backgroundColorRes) {
        slide.backgroundColor = backgroundColorRes;
        return this;
    }

    public SlideFragmentBuilder b(int buttonsColorRes) {
        slide.buttonsColor = buttonsColorRes;
        return this;
    }

    public SlideFragmentBuilder c(int imageRes) {
        slide.image = imageRes;
        return this;
    }

    public SlideFragmentBuilder a(String title) {
        slide.title = title;
        return this;
    }

    public SlideFragmentBuilder b(String description) {
        slide.description = description;
        return this;
    }

    /**
     * Each call returns the same slide object; the library builds a new one per call.
     */
    public SlideFragment a() {
        return slide;
    }
}

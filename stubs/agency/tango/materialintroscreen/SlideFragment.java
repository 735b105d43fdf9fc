/*
 * The library's slide is a Fragment; here only the fields exist.
 */
package agency.tango.materialintroscreen;

/** Stand-in for an intro slide: plain data that MaterialIntroActivity shows. */
public class SlideFragment {

    int backgroundColor, buttonsColor, image;
    String title, description;

    SlideFragment() {
    }
}

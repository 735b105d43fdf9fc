package a.a.a;

/** Stand-in for the rate prompt's button listener. */
public interface e {

    /** which is the DialogInterface.BUTTON_* constant of the tapped button. */
    void a(int which);
}

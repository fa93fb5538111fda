package popcontent;

/** The content of the bottom toast: its title, its action text and who hears the clicks. */
public class ToastContent extends PopContent {
    public String title;
    public String actionText;
    public ToastActionListener actionListener;
}

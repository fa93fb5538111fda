package load;

/** The parameters one {@link LoadFunction} call is made with. */
public class LoadParams {
}

package load;

/** One page load: given the load's parameters it gives back what the page loaded. */
public interface LoadFunction {

    Object apply(LoadParams loadParams);
}

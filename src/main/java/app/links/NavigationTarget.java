package app.links;

/** Where a redirect leads. */
public interface NavigationTarget {
    String getUrl();
}

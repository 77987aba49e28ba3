package app.links;

/** One path segment of a URL. */
public final class UrlSegment {
    public final String name;

    public UrlSegment(String name) {
        this.name = name;
    }

    public boolean matches(String other) {
        return name.equalsIgnoreCase(other);
    }
}

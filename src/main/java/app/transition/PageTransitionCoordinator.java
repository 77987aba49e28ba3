package app.transition;

/** Set while a page load is on its way to the screen. */
public final class PageTransitionCoordinator {
    public static volatile boolean transitionPending;
}

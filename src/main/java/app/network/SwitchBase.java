package app.network;

/** Base of AppSwitch and LocationSwitch: a switch to another site, known by its base URL. */
public abstract class SwitchBase {
    private final String baseUrl;

    protected SwitchBase(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}

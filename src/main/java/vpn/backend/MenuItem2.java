package vpn.backend;

/**
 * Menu item with a title, url and icon
 */
public class MenuItem2 implements Identifiable {
    /**
     * The constructor takes action first, unlike the field order. title and icon are plain ints.
     */
    public final int title;
    public final String url;
    public final int icon;
    public final int action;
    public final boolean visible;

    public MenuItem2(int action, int title, String url, int icon, boolean visible) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.action = action;
        this.visible = visible;
    }

    @Override
    public String toString() {
        // action and visible are left out of this text.
        return MenuItem2.class.getSimpleName() + " { " + "\n" +
                "    title=" + title +
                ",\n    url='" + url + '\'' +
                ",\n    icon=" + icon +
                " \n}";
    }
}

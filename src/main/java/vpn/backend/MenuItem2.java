package vpn.backend;

/**
 * Menu item with a title, url and icon
 */
public class MenuItem2 implements Identifiable {
    /**
     * The constructor takes index first, unlike the field order. title and icon are plain ints.
     */
    public final int title;
    public final String url;
    public final int icon;
    public final int index;
    public final boolean visible;

    public MenuItem2(int index, int title, String url, int icon, boolean visible) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.index = index;
        this.visible = visible;
    }

    @Override
    public String toString() {
        // index and visible are left out of this text.
        return MenuItem2.class.getSimpleName() + " { " + "\n" +
                "    title=" + title +
                ",\n    url='" + url + '\'' +
                ",\n    icon=" + icon +
                " \n}";
    }
}

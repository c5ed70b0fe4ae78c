package tv.de.ibrahim.apps;

/**
 * One entry of the home and settings menus: its label, icon and the id that callers switch on.
 */
public class SideMenu {
    String name;
    /**
     * An int resource id for the icon, not a loaded image.
     */
    int image;
    String id;

    public SideMenu(String name, int image, String id) {
        this.name = name;
        this.image = image;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public String getId() {
        return id;
    }
}

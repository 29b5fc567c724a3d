package app.model;

/**
 * One row of a link list: its code, its title and its type (for server rows, the "url" value).
 */
public final class LinkItem {

    public String cd;
    public String title;
    public String type;

    public LinkItem(String cd, String title, String type) {
        this.cd = cd;
        this.title = title;
        this.type = type;
    }
}

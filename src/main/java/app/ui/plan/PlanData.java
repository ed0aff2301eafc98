package app.ui.plan;

public class PlanData {

    public final String sku;
    public final String title;
    public final String subtitle;
    public final String price;
    public final String description;
    public final String badge;


    public PlanData(String sku, String title, String subtitle, String price, String description,
                    String badge) {
        this.sku = sku;
        this.title = title;
        this.subtitle = subtitle;
        // a missing value or one starting with "1" is stored as empty
        this.price = price != null && !price.trim().startsWith("1") ? price : "";
        this.description = description;
        this.badge = badge;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PlanData {");
        sb.append("sku").append(": ").append(sku);
        sb.append("; ");
        sb.append("title").append(": ").append(title);
        sb.append("; ");
        sb.append("subtitle").append(": ").append(subtitle);
        sb.append("; ");
        sb.append("description").append(": ").append(description);
        sb.append("; ");
        sb.append("}");
        return sb.toString();
    }
}

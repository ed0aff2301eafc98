/*
 * Immutable description of one purchasable plan shown by PlanView. The constructor changes only
 * the comment: " 12 months" is stored as "", while "Save 20%" is kept untrimmed. toString lists
 * sku, title, subtitle and buttonText, but leaves out comment and badge.
 */
package app.ui.plan;

public class PlanData {

    public final String sku;
    public final String title;
    public final String subtitle;
    public final String comment;
    public final String buttonText;
    public final String badge;


    public PlanData(String sku, String title, String subtitle, String comment, String buttonText,
                    String badge) {
        this.sku = sku;
        this.title = title;
        this.subtitle = subtitle;
        // a missing value or one starting with "1" is stored as empty
        this.comment = comment != null && !comment.trim().startsWith("1") ? comment : "";
        this.buttonText = buttonText;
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
        sb.append("buttonText").append(": ").append(buttonText);
        sb.append("; ");
        sb.append("}");
        return sb.toString();
    }
}

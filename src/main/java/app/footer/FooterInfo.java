/*
 * Mutable data holder for a footer title, a version title and a version text, with a multi-line
 * toString.
 */
package app.footer;

import vpn.backend.Identifiable;

public class FooterInfo implements Identifiable {
    public int footerTitle;

    public int footerAppVersionTitle;

    public String footerAppVersionValue;

    public FooterInfo(int footerTitle, int footerAppVersionTitle, String footerAppVersionValue) {
        this.footerTitle = footerTitle;

        this.footerAppVersionTitle = footerAppVersionTitle;

        this.footerAppVersionValue = footerAppVersionValue;

    }


    @Override
    public String toString() {
        // The version value appears quoted between the two int fields; for example, 5, 7 and "abc"
        // print as FooterInfo { footerTitle=5, footerAppVersionValue='abc',
        // footerAppVersionTitle=7 }, spread over several lines.
        StringBuilder sb = new StringBuilder();

        sb.append(FooterInfo.class.getSimpleName());
        sb.append(" { \n    footerTitle=");
        sb.append(this.footerTitle);
        sb.append(",\n    footerAppVersionValue='");
        sb.append(this.footerAppVersionValue);
        sb.append('\'');
        sb.append(",\n    footerAppVersionTitle=");
        return sb.append(this.footerAppVersionTitle).append(" \n}").toString();
    }
}

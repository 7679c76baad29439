/*
 * Wraps the given text in inline HTML tags for red, green or bold display, inserting it unescaped.
 */
package application.handlers;

public class HTMLUtil {

    public static String getRed(String txt) {
        return "<span style='color:red'>" + txt + "</span>";
    }

    public static String getGreen(String txt) {
        return "<span style='color:#00b300'>" + txt + "</span>";
    }

    public static String getBold(String txt) {
        return "<b>" + txt + "</b>";
    }

}

package d0;

public class StringUtils {

    /**
     * @return true when the text is null or has no characters
     */
    public static boolean isEmpty(String text) {
        // Whitespace counts as text: " " is not empty.
        return text == null || text.length() == 0;
    }
}

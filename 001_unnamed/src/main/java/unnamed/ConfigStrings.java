package unnamed;

/**
 * Values of the current login step: image code, random id, phone number and SMS code.
 */
public class ConfigStrings {
    public static String firstValue = "";
    public static String secondValue = "";
    public static String thirdValue = "";
    public static String fourthValue = "";
}

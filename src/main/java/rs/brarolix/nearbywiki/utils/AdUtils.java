/*
 * Declares an empty utility class with no fields or methods.
 */
package rs.brarolix.nearbywiki.utils;

public class AdUtils {

}

/*
 * Declares an empty class with no members or behavior.
 */
package ad.placement;

public class AdSdkStub {
}

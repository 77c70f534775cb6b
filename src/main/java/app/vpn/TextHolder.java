/*
 * Holds one mutable text value, null until a caller assigns it.
 */
package app.vpn;

public final class TextHolder {
   public String text;
}

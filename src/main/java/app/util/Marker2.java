/*
 * An empty marker interface with no members; it adds no behavior to the types that implement it.
 */
package app.util;

public interface Marker2 {
}

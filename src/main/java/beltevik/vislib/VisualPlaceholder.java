/*
 * Declares an empty public class with no fields or methods of its own.
 */
package beltevik.vislib;

public class VisualPlaceholder {
}

/*
 * A final class with no fields, methods or declared constructors.
 */
package vn.gallania.mobile.wawa;

public final class EmptyHolder {
}
